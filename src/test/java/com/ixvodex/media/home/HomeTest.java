/*
 * Drives the home screen inside MainActivity with Robolectric. Each test starts a fresh activity
 * with HomeRig over a temporary folder of songs. It then acts only through views, clicks, back
 * presses and the shared playback service. Finally it checks what the screen, the service, the
 * saved Setting and Playlist singletons and the files show. The helpers find the current
 * fragment's view, its ViewPager and a page's list view, read every TextView with an id, and tap a
 * row by its text. Clicks are followed by HomeRig.idle so posted work and delays run before the
 * asserts, and database reads and writes run on other threads that the test waits for.
 */
package com.ixvodex.media.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvodex.media.activity.MainActivity;
import com.ixvodex.media.activity.VideoActivity;
import com.ixvodex.media.fragment.CurrentPlaylistFragment;
import com.ixvodex.media.fragment.ListFile;
import com.ixvodex.media.fragment.ListMusicFragment;
import com.ixvodex.media.fragment.PlayerFragment;
import com.ixvodex.media.fragment.ViewPagerListItemAdapter;
import com.ixvodex.media.purchase.InAppBillingActivity;
import com.ixvodex.media.service.IMediaPlaybackService;
import com.ixvodex.media.setting.DataHolder;
import com.ixvodex.media.setting.model.Playlist;
import com.ixvodex.media.setting.model.Setting;
import com.lossless.musicplayer.equalizer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** The home (ListFile) inside MainActivity, with the library of HomeRig. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * New for each test, and HomeRig builds the song folders under its root, so a file deleted in
     * one test never reaches another.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private MainActivity activity;
    /**
     * The activity's service as it was at start; a test that sets the activity's service to null
     * puts this same object back.
     */
    private IMediaPlaybackService service;

    @Before
    public void setUp() throws Exception {
        activity = new HomeRig(dir.getRoot()).startHome();
        // Kept so asserts can read the audio id, queue and play state straight from the service,
        // not from the screen.
        service = activity.getMService();
    }

    /**
     * The view of whichever fragment HomeRig.top reports, so after navigation it is the new
     * screen, not the home.
     */
    private View home() {
        return HomeRig.top(activity).getView();
    }

    private ViewPager pager() {
        return home().findViewById(R.id.viewPagerListItem);
    }

    /**
     * The index follows the pager's order as the tests assert it: 0 library, 1 playlist, 2 album,
     * 3 artist, 4 folder.
     */
    private View page(int i) {
        return ((ViewPagerListItemAdapter) pager().getAdapter()).getListView().get(i);
    }

    /**
     * Collects the text of every view with the id under root, in the order HomeRig.all returns
     * them; the cast fails if one is not a TextView.
     */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View v : HomeRig.<View>all(root, id)) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    /**
     * Taps the first view with the id whose text equals the given text, then lets 1000 ms of clock
     * pass; a missing text fails and lists the texts that were found.
     */
    private void click(View root, int id, String text) {
        for (View v : HomeRig.<View>all(root, id)) {
            if (((TextView) v).getText().toString().equals(text)) {
                // the row's tap: the text's own listener, or the row's
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                HomeRig.idle(1000);
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(root, id));
    }

    /**
     * Looks up a song's id by display name in DataHolder's map; with two equal titles the first in
     * the map's key order wins, and an unknown title fails the test.
     */
    private long id(String title) {
        for (long id : DataHolder.Companion.getInstance().getListMusicById().keySet()) {
            if (DataHolder.Companion.getInstance().getListMusicById().get(id).getDisplayName().equals(title)) return id;
        }
        throw new AssertionError(title);
    }

    private String title() {
        return ((TextView) home().findViewById(R.id.view_home_action_bar_tvTitle)).getText().toString();
    }

    @Test
    public void startShowsTheHomeListingTheFolderSongsWithNothingPlaying() throws Exception {
        // The progress bar gone and the frame shown mean loading has finished before the list is
        // read.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main2_pb).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainFrameHolder).getVisibility());
        assertTrue(HomeRig.top(activity) instanceof ListFile);
        assertEquals("Library", title());
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), texts(page(0), R.id.list_audio_file_library_item_tvTitle));
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), texts(page(0), R.id.list_audio_file_library_item_tvArtist));
        // An audio id of -1 is how the service reports that nothing has been played yet.
        assertEquals(-1, service.getAudioId());
        assertFalse(service.isPlaying());
    }

    @Test
    public void bottomBarTabsSwitchThePagesAndTitleAndTheCentreOpensThePlayer() throws Exception {
        // Clicked in this order so the loop can check index (i + 1) % 4: playlist gives 1, album
        // 2, artist 3, and library wraps to 0.
        int[] tabs = {R.id.view_home_bottom_bar_playlist, R.id.view_home_bottom_bar_album,
                R.id.view_home_bottom_bar_artist, R.id.view_home_bottom_bar_library};
        String[] titles = {"Playlist", "Album", "Artist", "Library"};
        for (int i = 0; i < tabs.length; i++) {
            home().findViewById(tabs[i]).performClick();
            HomeRig.idle(1000);
            assertEquals((i + 1) % 4, pager().getCurrentItem());
            assertEquals(titles[i], title());
        }
        // The album page lists album names, and the artist page puts artist names in the title
        // field.
        assertEquals(Arrays.asList("First", "Second"), texts(page(2), R.id.list_audio_file_library_item_tvTitle));
        assertEquals(Arrays.asList("Ann", "Bob", "Cid"), texts(page(3), R.id.list_audio_file_library_item_tvTitle));

        // before the service is connected the centre opens nothing
        activity.setMService(null);
        home().findViewById(R.id.view_home_bottom_bar_album_center).performClick();
        HomeRig.idle(1000);
        assertTrue(HomeRig.top(activity) instanceof ListFile);
        // Restored so the next click sees a connected service.
        activity.setMService(service);

        home().findViewById(R.id.view_home_bottom_bar_album_center).performClick();
        HomeRig.idle(1000);
        assertTrue(HomeRig.top(activity) instanceof PlayerFragment);
    }

    @Test
    public void searchFiltersTheCurrentTabIgnoringCaseAccentsAndMarks() throws Exception {
        home().findViewById(R.id.view_home_action_bar_ivSearch).performClick();
        EditText et = home().findViewById(R.id.view_home_action_bar_et);
        // Upper case, an accent and a hyphen must all be ignored for this to leave only Beta;
        // waitFor allows for filtering that finishes later.
        et.setText("BÉ-ta");
        HomeRig.waitFor(() -> texts(page(0), R.id.list_audio_file_library_item_tvTitle).equals(Arrays.asList("Beta")));

        // The same search box stays open across tabs, so the next text filters the album page
        // instead.
        home().findViewById(R.id.view_home_bottom_bar_album).performClick();
        HomeRig.idle(1000);
        et.setText("seco");
        HomeRig.waitFor(() -> texts(page(2), R.id.list_audio_file_library_item_tvTitle).equals(Arrays.asList("Second")));

        // closing the search shows the whole tab again
        home().findViewById(R.id.view_home_action_bar_ivSearch).performClick();
        HomeRig.waitFor(() -> texts(page(2), R.id.list_audio_file_library_item_tvTitle).equals(Arrays.asList("First", "Second")));
    }

    @Test
    public void aFolderOpensItsSongsAndTappingOnePlaysTheFolderFromIt() throws Exception {
        // The folder page is reached by index, since no bottom-bar tab is clicked for it here.
        pager().setCurrentItem(4);
        HomeRig.idle(1000);
        assertEquals("Folder", title());
        click(page(4), R.id.list_audio_file_library_item_tvTitle, "Rock");
        assertTrue(HomeRig.top(activity) instanceof ListMusicFragment);
        View folder = HomeRig.top(activity).getView();
        assertEquals("Rock", ((TextView) folder.findViewById(R.id.tvListFolderName)).getText().toString());
        // Rock holds two songs, Alpha and Beta, as the queue assert below confirms.
        assertEquals("2 items", ((TextView) folder.findViewById(R.id.tvListFolderSize)).getText().toString());

        click(folder, R.id.fileName, "Beta");
        assertEquals(id("Beta"), service.getAudioId());
        assertTrue(service.isPlaying());
        // Tapping Beta queues the whole folder in list order and starts at Beta, rather than
        // queueing Beta alone.
        assertArrayEquals(new long[]{id("Alpha"), id("Beta")}, service.getQueue());
        // getInstance(null) reads the singleton already built; playing from a folder saves type 1,
        // the folder's absolute path and the current song.
        Setting setting = Setting.getInstance(null);
        assertEquals(1L, setting.currentFolderType);
        assertEquals(new File(dir.getRoot(), "Rock").getPath(), setting.currentFolderName);
        assertEquals(id("Beta"), setting.currentSong);

        // play-all starts from the first song; the mini player's next and previous move along
        folder.findViewById(R.id.listPlayAllBtn).performClick();
        assertEquals(id("Alpha"), service.getAudioId());
        // Next from Alpha gives Beta and previous goes back, so the mini player moves along the
        // two-song folder queue.
        folder.findViewById(R.id.btnSubNext).performClick();
        assertEquals(id("Beta"), service.getAudioId());
        folder.findViewById(R.id.btnSubPrev).performClick();
        assertEquals(id("Alpha"), service.getAudioId());
        assertTrue(service.isPlaying());
    }

    @Test
    public void theNextStartRestoresTheLastQueueWithoutPlaying() throws Exception {
        click(page(0), R.id.list_audio_file_library_item_tvTitle, "Beta");
        long[] queue = service.getQueue();
        // Polls until the saved Setting row holds Beta; the read runs on a separate executor
        // thread and get() waits for it, so the test thread only compares.
        HomeRig.waitFor(() -> Executors.newSingleThreadExecutor().submit(
                () -> activity.getAppDatabase().settingDao().instance().currentSong).get() == id("Beta"));

        // a new process: the settings come back from the database, the service starts empty
        MainActivity next = new HomeRig(dir.getRoot()).startHome();
        assertEquals(id("Beta"), next.getMService().getAudioId());
        assertArrayEquals(queue, next.getMService().getQueue());
        assertFalse(next.getMService().isPlaying());
    }

    @Test
    public void aSongsMoreMenuFavouritesItAndDeletesItOnlyAfterConfirming() throws Exception {
        // The playlist at index 0 is the favourites list, id 1 as asserted below.
        Playlist favourites = Playlist.getInstance(null).get(0);
        // Worked case: if Alpha's id were 12, the stored list would read 120, which contains 12 as
        // text but names another song.
        favourites.list = id("Alpha") + "0";
        // Written on its own thread and joined, so the update is stored before the menu reads the
        // favourites.
        Thread write = new Thread(() -> activity.getAppDatabase().playlistDao().update(favourites));
        write.start();
        write.join();
        View row = HomeRig.all(page(0), R.id.list_audio_file_library_item_tvTitle).get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.findViewById(R.id.list_audio_file_library_item_ivMore).performClick();
        // The more button opens a PopupWindow, read back from the application's shadow.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View menu = popup.getContentView();
        assertEquals("Alpha", ((TextView) menu.findViewById(R.id.view_popup_list_library_tvName)).getText().toString());
        HomeRig.idle(100);
        // a favourite whose id only holds Alpha's digits is not Alpha
        ImageView heart = menu.findViewById(R.id.view_popup_list_library_love_iv);
        assertEquals(R.drawable.ic_favorite_border_black_48dp, shadowOf(heart.getDrawable()).getCreatedFromResId());

        menu.findViewById(R.id.view_popup_list_library_love).performClick();
        HomeRig.waitFor(() -> "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        // Favourites keep id 1 after the add, and listId now holds Alpha's id as a parsed number,
        // not as text.
        assertEquals(1L, Playlist.getInstance(null).get(0).id);
        assertTrue(Arrays.asList(Playlist.getInstance(null).get(0).listId()).contains(id("Alpha")));

        File alpha = new File(dir.getRoot(), "Rock/Alpha.wav");
        // Delete closes the popup first and asks through an AlertDialog.
        menu.findViewById(R.id.view_popup_list_library_delete).performClick();
        assertFalse(popup.isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button leaves the file on disk.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(alpha.exists());
        // The menu is opened again because the first delete tap closed it.
        row.findViewById(R.id.list_audio_file_library_item_ivMore).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.view_popup_list_library_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeRig.idle(1000);
        assertFalse(alpha.exists());
        // After confirming, the file is gone and the library page lists only the other two songs.
        assertEquals(Arrays.asList("Beta", "Gamma"), texts(page(0), R.id.list_audio_file_library_item_tvTitle));
    }

    @Test
    public void backLeavesAFolderThenStepsBackInsideATabThenLeavesTheApp() throws Exception {
        pager().setCurrentItem(4);
        HomeRig.idle(1000);
        click(page(4), R.id.list_audio_file_library_item_tvTitle, "Jazz");
        assertTrue(HomeRig.top(activity) instanceof ListMusicFragment);
        // Back from the folder's song list returns to the home on the same folder page without
        // finishing.
        activity.onBackPressed();
        HomeRig.idle(1000);
        assertTrue(HomeRig.top(activity) instanceof ListFile);
        assertEquals(4, pager().getCurrentItem());
        assertFalse(activity.isFinishing());

        // the playlist tab's name panel is a step inside the tab: back closes it, not the app
        home().findViewById(R.id.view_home_bottom_bar_playlist).performClick();
        HomeRig.idle(1000);
        List<View> cards = HomeRig.all(page(1), R.id.folderItemCard);
        // Tapping the last card shows the panel with id favorite_view_rlAdd.
        cards.get(cards.size() - 1).performClick();
        View panel = page(1).findViewById(R.id.favorite_view_rlAdd);
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        // With no panel or folder open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queueScreenPlaysTheQueueWithItsControls() throws Exception {
        click(page(0), R.id.list_audio_file_library_item_tvTitle, "Beta");
        assertEquals(id("Beta"), service.getAudioId());
        // Opens the player first, because the queue screen is reached from the player's action
        // bar.
        home().findViewById(R.id.view_home_bottom_bar_album_center).performClick();
        HomeRig.idle(1000);
        HomeRig.top(activity).getView().findViewById(R.id.fragment_player_actionbar_ivQueue).performClick();
        HomeRig.idle(1000);
        assertTrue(HomeRig.top(activity) instanceof CurrentPlaylistFragment);
        View queue = HomeRig.top(activity).getView();
        // The queue is the library in list order, since Beta was tapped from the library page.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), texts(queue, R.id.fileName));
        assertEquals("3 items", ((TextView) queue.findViewById(R.id.tvListFolderSize)).getText().toString());
        assertEquals("Beta", ((TextView) queue.findViewById(R.id.tvSubTitle)).getText().toString());
        // The button shows pause while playing; image reads the resource its current background
        // state came from.
        assertEquals(R.drawable.btn_pause, image(queue, R.id.btnSubPlayPause));

        // Two seconds of play before pausing give a position of at least 2000 ms.
        HomeRig.idle(2000);
        queue.findViewById(R.id.btnSubPlayPause).performClick();
        assertFalse(service.isPlaying());
        assertEquals(R.drawable.btn_play, image(queue, R.id.btnSubPlayPause));
        // the elapsed time follows the (now still) position
        HomeRig.idle(1000);
        assertTrue(service.position() >= 2000);
        // This label format fits only positions under 10 s: for example, 2300 ms shows 0:02.
        assertEquals("0:0" + service.position() / 1000, ((TextView) queue.findViewById(R.id.tvSubCurrentTime)).getText().toString());
        // Next after a pause plays Gamma and turns the icon back to pause.
        queue.findViewById(R.id.btnSubNext).performClick();
        HomeRig.idle(100);
        assertEquals(id("Gamma"), service.getAudioId());
        assertTrue(service.isPlaying());
        assertEquals(R.drawable.btn_pause, image(queue, R.id.btnSubPlayPause));
        assertEquals("Gamma", ((TextView) queue.findViewById(R.id.tvSubTitle)).getText().toString());
        queue.findViewById(R.id.btnSubPrev).performClick();
        assertEquals(id("Beta"), service.getAudioId());

        // Tapping a queue row plays that song from the same queue.
        click(queue, R.id.fileName, "Alpha");
        assertEquals(id("Alpha"), service.getAudioId());
        assertTrue(service.isPlaying());

        // the mini player's title goes back to the player
        queue.findViewById(R.id.tvSubArtist).performClick();
        HomeRig.idle(1000);
        assertTrue(HomeRig.top(activity) instanceof PlayerFragment);
    }

    /**
     * Gives the resource id the view's background was created from, taking the drawable of its
     * current state when the background is a state list.
     */
    private static int image(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground().getCurrent()).getCreatedFromResId();
    }

    @Test
    public void drawerOpensFromTheMenuAndItsSwitchesAreSaved() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.activity_main2_drawer_layout);
        home().findViewById(R.id.view_home_action_bar_ivMenu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The drawer's header shows the version text once it is open.
        assertEquals("Version: 1.0", ((TextView) activity.findViewById(R.id.view_slide_menu_tvVersion)).getText().toString());

        SwitchCompat screen = activity.findViewById(R.id.view_slide_menu_swScreen);
        SwitchCompat headset = activity.findViewById(R.id.view_slide_menu_swHeadset);
        assertFalse(screen.isChecked());
        assertTrue(headset.isChecked());
        screen.performClick();
        headset.performClick();
        // The screen switch keeps the main frame on at once, while both switches reach the
        // database later, hence the poll.
        assertTrue(activity.findViewById(R.id.mainFrameHolder).getKeepScreenOn());
        HomeRig.waitFor(() -> {
            Setting s = Executors.newSingleThreadExecutor().submit(
                    () -> activity.getAppDatabase().settingDao().instance()).get();
            return s.alwaysScreenOn && !s.pausePauseWhenHeadsetPlugOut;
        });

        activity.findViewById(R.id.view_slide_menu_upgrade).performClick();
        // Upgrade and video each start an activity, checked by class name through the shadow's
        // started intents in order.
        assertEquals(InAppBillingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.view_slide_menu_video).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());

        home().findViewById(R.id.view_home_action_bar_ivMenu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /** The drawer slides as it is drawn, which Robolectric does not do: step its scroll instead. */
    private static void settle(DrawerLayout drawer) {
        // Ten rounds of 100 ms, computing the drawer's scroll after each, then a last idle so its
        // open or close callbacks run.
        for (int i = 0; i < 10; i++) {
            HomeRig.idle(100);
            drawer.computeScroll();
        }
        HomeRig.idle(100);
    }
}
