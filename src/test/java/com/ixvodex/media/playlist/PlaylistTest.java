/*
 * Drives the home screen's playlist page under Robolectric, over a library that HomeRig builds in
 * a temporary folder. setUp opens the playlist tab and takes the pager's second list view as the
 * ListFavoriteView that every test acts on. Playlists are made either through the page's add form
 * or by newPlaylist, which inserts the row off the main thread, adds it to
 * Playlist.getInstance(null) and redraws the page. cardNames and cardView read the cards in screen
 * order: liked tracks, the Favorite playlist, user playlists, then the add tile. Other tests
 * follow a playlist into AddSongActivity, into ListMusicFragment and the service queue, and
 * through AddToPlaylistDialog.
 */
package com.ixvodex.media.playlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvodex.media.activity.AddSongActivity;
import com.ixvodex.media.activity.MainActivity;
import com.ixvodex.media.fragment.ListMusicFragment;
import com.ixvodex.media.fragment.ViewPagerListItemAdapter;
import com.ixvodex.media.home.HomeRig;
import com.ixvodex.media.media.AudioData;
import com.ixvodex.media.service.IMediaPlaybackService;
import com.ixvodex.media.setting.DataHolder;
import com.ixvodex.media.setting.model.Favorite;
import com.ixvodex.media.setting.model.Playlist;
import com.ixvodex.media.setting.model.PlaylistDao;
import com.ixvodex.media.view.AddToPlaylistDialog;
import com.ixvodex.media.view.ListFavoriteView;
import com.ixvodex.media.view.ListPlaylistHolder;
import com.lossless.musicplayer.equalizer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** The home's playlist page, AddSongActivity and a playlist's songs, with the library of HomeRig. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * A new folder for each test, so each run starts from a fresh library and database.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private MainActivity activity;
    private ListFavoriteView page;
    /**
     * The library in DataHolder's sorted order; the tests pick songs by index 0 to 2, and the
     * select-all test counts exactly three.
     */
    private List<AudioData> songs;

    @Before
    public void setUp() throws Exception {
        activity = new HomeRig(dir.getRoot()).startHome();
        songs = DataHolder.Companion.getInstance().getListMusicAllSorted();
        View home = HomeRig.top(activity).getView();
        // The page switch is posted, so the looper is idled before the pager is looked up.
        home.findViewById(R.id.view_home_bottom_bar_playlist).performClick();
        HomeRig.idle(1000);
        ViewPager pager = home.findViewById(R.id.viewPagerListItem);
        // Index 1 of the adapter's views is the playlist page; the cast throws ClassCastException
        // if another view sits there.
        page = (ListFavoriteView) ((ViewPagerListItemAdapter) pager.getAdapter()).getListView().get(1);
    }

    @Test
    public void theAddTileCreatesAPlaylistThatShowsAsACard() throws Exception {
        // the liked tracks, the "Favorite" playlist every install starts with, the "add" tile
        assertEquals(Arrays.asList("Favorite", "Favorite", ""), cardNames());
        // Card 2 is the add tile at this point, and clicking it opens the inline name form.
        clickCard(2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.favorite_view_rlAdd).getVisibility());
        ((EditText) page.findViewById(R.id.favorite_view_rlAdd_et)).setText("Road");
        page.findViewById(R.id.favorite_view_rlAdd_tvOk).performClick();
        // The insert finishes asynchronously, so this polls until the new card appears instead of
        // idling a fixed time.
        HomeRig.waitFor(() -> cardNames().contains("Road"));

        assertEquals(View.GONE, page.findViewById(R.id.favorite_view_rlAdd).getVisibility());
        // The new card takes index 2 after the liked and Favorite cards, which pushes the add tile
        // to index 3.
        ImageView image = cardView(2).findViewById(R.id.folderImage);
        assertEquals(R.drawable.music_folder, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Rows are read through offMain; the new playlist is the last row, after Favorite.
        Playlist[] stored = offMain(() -> activity.getAppDatabase().playlistDao().all());
        assertEquals("Road", stored[stored.length - 1].getName());
    }

    @Test
    public void aCardRecycledAsTheAddTileDropsItsPlaylist() {
        RecyclerView cards = page.findViewById(R.id.favorite_view_rcView);
        // Position 1 is the Favorite playlist, whose holder observes that Playlist while it is
        // bound to it.
        ListPlaylistHolder holder = (ListPlaylistHolder) cards.findViewHolderForAdapterPosition(1);
        Playlist favourites = holder.getValue();
        int observers = favourites.countObservers();
        // Binding null turns the holder into the add tile and removes exactly one observer from
        // the old playlist, so it stops following it; a click then opens the add form, as the add
        // tile's click does.
        holder.bind(null);
        assertEquals(observers - 1, favourites.countObservers());
        holder.itemView.performClick();
        HomeRig.idle(1000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.favorite_view_rlAdd).getVisibility());
    }

    @Test
    public void anEmptyNameIsRefused() {
        clickCard(2);
        page.findViewById(R.id.favorite_view_rlAdd_tvOk).performClick();
        HomeRig.idle(1000);

        // With no name typed, the form shows the play_list_add_et_null toast and stays open.
        assertEquals(activity.getString(R.string.play_list_add_et_null), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.favorite_view_rlAdd).getVisibility());
        // No row is added, so the shared list still holds only the one Favorite playlist.
        assertEquals(1, Playlist.getInstance(null).size());
    }

    @Test
    public void searchFiltersTheCardsByNameAndResetShowsAllAgain() throws Exception {
        newPlaylist("Road");
        // "rO" matches "Road" without regard to case; the liked and Favorite cards drop out, and
        // the add tile stays last.
        page.search("rO");
        assertEquals(Arrays.asList("Road", ""), cardNames());
        // resetData brings back every card, including the liked card.
        page.resetData();
        assertEquals(Arrays.asList("Favorite", "Favorite", "Road", ""), cardNames());
    }

    @Test
    public void longPressAddsSongsThroughAddSongActivityAndTheHomeReloads() throws Exception {
        Playlist road = newPlaylist("Road", songs.get(1).getId());
        // The adapter is kept so that the end of the test can show the reload replaced it.
        Object shown = ((RecyclerView) page.findViewById(R.id.favorite_view_rcView)).getAdapter();
        // A long press opens a dialog and shows the dimmed background behind it.
        cardView(2).performLongClick();
        HomeRig.idle(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_list_file_background).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        HomeRig.idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_list_file_background).getVisibility());

        // The intent started for result is reused to build AddSongActivity, so the activity gets
        // the same extras the app passed.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddSongActivity.class.getName(), started.getComponent().getClassName());
        AddSongActivity addSong = Robolectric.buildActivity(AddSongActivity.class, started).setup().get();
        TextView tvAdd = addSong.findViewById(R.id.activity_add_song_tvAdd);
        // the playlist's song starts checked
        assertEquals("Add (1)", tvAdd.getText().toString());
        RecyclerView rows = addSong.findViewById(R.id.activity_add_song_rcView);
        // Checking row 2 adds songs.get(2), as the final list shows, which raises the count to 2.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        HomeRig.idle(1000);
        assertEquals("Add (2)", tvAdd.getText().toString());
        // Saving writes the checked ids to the playlist and sets RESULT_OK.
        tvAdd.performClick();

        // Ids come back in library order: the song already in the playlist (1), then the new one
        // (2).
        assertArrayEquals(new Long[]{songs.get(1).getId(), songs.get(2).getId()}, road.listId());
        assertEquals(Activity.RESULT_OK, shadowOf(addSong).getResultCode());
        // The result is handed to MainActivity by hand, and it reloads the page with a new
        // adapter.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        HomeRig.idle(1000);
        assertNotSame(shown, ((RecyclerView) page.findViewById(R.id.favorite_view_rcView)).getAdapter());
    }

    @Test
    public void selectAllChecksEveryRowAndClearingItEmptiesThePlaylist() throws Exception {
        Playlist road = newPlaylist("Road", songs.get(0).getId());
        // Skips the long-press dialog by passing the playlist's id directly under the "playlistId"
        // extra.
        Intent intent = new Intent(activity, AddSongActivity.class).putExtra("playlistId", road.getId());
        AddSongActivity addSong = Robolectric.buildActivity(AddSongActivity.class, intent).setup().get();
        TextView tvAdd = addSong.findViewById(R.id.activity_add_song_tvAdd);

        // The action-bar checkbox checks all three library songs; a second click clears them,
        // giving "Add (0)".
        addSong.findViewById(R.id.activity_add_song_actionbar_cb).performClick();
        assertEquals("Add (3)", tvAdd.getText().toString());
        addSong.findViewById(R.id.activity_add_song_actionbar_cb).performClick();
        assertEquals("Add (0)", tvAdd.getText().toString());
        tvAdd.performClick();
        // Saving with nothing checked leaves the playlist with a null id list, not an empty array.
        assertNull(road.listId());
    }

    @Test
    public void aPlaylistOpensItsSongsAndTappingOnePlaysThePlaylistFromIt() throws Exception {
        // The playlist holds song 2 and then song 0, which is not library order, so the rows and
        // the queue show whether that order is kept.
        long first = songs.get(2).getId(), second = songs.get(0).getId();
        newPlaylist("Road", first, second);
        // Card 2 is now "Road"; clicking it replaces the top fragment with its song list.
        clickCard(2);

        View view = HomeRig.top(activity).getView();
        assertTrue(HomeRig.top(activity) instanceof ListMusicFragment);
        assertEquals("Road", ((TextView) view.findViewById(R.id.tvListFolderName)).getText().toString());
        List<TextView> names = HomeRig.all(view, R.id.fileName);
        // Row 1 shows songs.get(0), the second id, so rows follow the playlist's order.
        assertEquals(songs.get(0).getDisplayName(), names.get(1).getText().toString());
        names.get(1).performClick();

        IMediaPlaybackService service = activity.getMService();
        // Tapping row 1 queues the whole playlist in its own order and starts at the tapped song.
        assertArrayEquals(new long[]{first, second}, service.getQueue());
        assertEquals(second, service.getAudioId());
    }

    @Test
    public void theLikedCardListsTheLikedTracksStillInTheLibrary() {
        // Favorite takes an id, a listen count, a rate, a last-listen date and a string; id 999 is
        // not in the library, so its row must not appear.
        Favorite.likedTracks.add(new Favorite(999, 1, 5f, null, null));
        Favorite.likedTracks.add(new Favorite(songs.get(0).getId(), 1, 4f, null, null));
        // Card 0 is the liked card, titled "Liked".
        clickCard(0);

        View view = HomeRig.top(activity).getView();
        assertEquals("Liked", ((TextView) view.findViewById(R.id.tvListFolderName)).getText().toString());
        List<TextView> names = HomeRig.all(view, R.id.fileName);
        assertEquals(1, names.size());
        assertEquals(songs.get(0).getDisplayName(), names.get(0).getText().toString());
    }

    @Test
    public void aQueueRowsDialogAppendsTheSongToThePlaylist() throws Exception {
        Playlist road = newPlaylist("Road", songs.get(1).getId());
        AddToPlaylistDialog dialog = new AddToPlaylistDialog(activity, songs.get(0));
        dialog.show(activity.getSupportFragmentManager(), "");
        HomeRig.idle(1000);
        ListView rows = dialog.getView().findViewById(R.id.listPopupPlaylist);
        // Row 1 is "Road"; clicking it appends the dialog's song to that playlist.
        rows.performItemClick(null, 1, 1);
        HomeRig.idle(1000);

        // The new song goes after the id that was already there.
        assertArrayEquals(new Long[]{songs.get(1).getId(), songs.get(0).getId()}, road.listId());
    }

    /**
     * The row is inserted first so the playlist carries its id before setList runs and before it
     * joins the shared list; with no ids given, setList gets an empty array.
     */
    private Playlist newPlaylist(String name, Long... ids) throws Exception {
        final PlaylistDao dao = activity.getAppDatabase().playlistDao();
        final Playlist playlist = new Playlist(name, "", new Date(), new Date(), dao);
        playlist.id = offMain(() -> dao.insert(playlist));
        playlist.setList(ids);
        Playlist.getInstance(null).add(playlist);
        // notifyData redraws the page so the new card exists before callers look it up.
        page.notifyData();
        HomeRig.idle(1000);
        return playlist;
    }

    private View cardView(int position) {
        // Position counts every card on the page in screen order, the add tile included.
        return HomeRig.all(page, R.id.folderItemCard).get(position);
    }

    private void clickCard(int position) {
        cardView(position).performClick();
        HomeRig.idle(1000);
    }

    /** The names on the cards in order; "" for the "add" tile, whose name is hidden. */
    private List<String> cardNames() {
        // Pending rebinding runs first, so the names read are the current ones.
        HomeRig.idle(100);
        List<String> names = new ArrayList<>();
        for (View name : HomeRig.all(page, R.id.folderName)) {
            // The add tile keeps its name view hidden, so it reads as "".
            names.add(name.getVisibility() == View.VISIBLE ? ((TextView) name).getText().toString() : "");
        }
        return names;
    }

    /** Room refuses queries on the main thread, as in the app. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        // The list carries the result out of the worker thread; join makes the write visible
        // before it is read. If the call throws, the worker dies, the list stays empty and get(0)
        // throws IndexOutOfBoundsException.
        final List<T> result = new ArrayList<>();
        Thread thread = new Thread(() -> {
            try {
                result.add(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        thread.start();
        thread.join();
        return result.get(0);
    }
}
