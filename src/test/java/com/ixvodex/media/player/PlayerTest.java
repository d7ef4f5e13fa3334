/*
 * Tests the player fragment end to end. setUp starts the home with HomeRig, loads Alpha, Beta and
 * Gamma into the real playback service, opens the player from the centre button and waits until
 * the album disc animates. The tests then tap controls, switch tabs, and touch sliders and knobs
 * with synthetic MotionEvents. They check the screen, the service and the saved Setting, EqSetting
 * and Playlist singletons. A dynamic proxy around the service records each call in calls, so the
 * eq and booster views can be checked for exactly what they sent. until moves the paused clock in
 * steps and sleeps briefly so background work can finish.
 */
package com.ixvodex.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvodex.media.FFmpegMediaPlayer;
import com.ixvodex.media.activity.EqSelectActivity;
import com.ixvodex.media.activity.MainActivity;
import com.ixvodex.media.ext.Croller;
import com.ixvodex.media.fragment.CurrentPlaylistFragment;
import com.ixvodex.media.fragment.FavoriteIconUpdate;
import com.ixvodex.media.fragment.PlayerFragment;
import com.ixvodex.media.media.AudioData;
import com.ixvodex.media.home.HomeRig;
import com.ixvodex.media.service.IMediaPlaybackService;
import com.ixvodex.media.setting.DataHolder;
import com.ixvodex.media.setting.model.EqSetting;
import com.ixvodex.media.setting.model.Playlist;
import com.ixvodex.media.setting.model.Setting;
import com.ixvodex.media.view.BoosterSetting;
import com.ixvodex.media.view.EqTabSetting;
import com.ixvodex.media.visualizer.VisualizerView;
import com.ixvodex.media.visualizer.renderer.Renderer;
import com.lossless.musicplayer.equalizer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The player screen, opened from the home's centre button while Alpha (3 min) plays. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Root of the song folders HomeRig builds, new for each test.
     */
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private MainActivity activity;
    private IMediaPlaybackService service;
    private PlayerFragment player;
    /** Calls a page made on the service, as "name[args]". */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = new HomeRig(dir.getRoot()).startHome();
        // Frames come only as the clock moves: a spinning disc would otherwise drive the clock on
        // by itself while the looper idles.
        ShadowChoreographer.setPaused(true);
        service = activity.getMService();
        // A queue of three starting at index 0, so Alpha plays when the player opens.
        service.open(new long[]{id("Alpha"), id("Beta"), id("Gamma")}, 0);
        HomeRig.top(activity).getView().findViewById(R.id.view_home_bottom_bar_album_center).performClick();
        // Waits for both the fragment and its view, since the fragment can be on top before its
        // view exists.
        HomeRig.waitFor(() -> HomeRig.top(activity) instanceof PlayerFragment && HomeRig.top(activity).getView() != null);
        player = (PlayerFragment) HomeRig.top(activity);
        // Playing, so the disc spins.
        until(() -> player.getImgAlbum() != null && player.getImgAlbum().getAnimation() != null);
    }

    /**
     * Searches the values and returns the song's own id; an unknown title fails the test.
     */
    private static long id(String title) {
        for (AudioData song : DataHolder.Companion.getInstance().getListMusicById().values()) {
            if (song.getDisplayName().equals(title)) return song.getId();
        }
        throw new AssertionError(title);
    }

    private String text(int id) {
        return ((TextView) player.getView().findViewById(id)).getText().toString();
    }

    private void click(int id) {
        player.getView().findViewById(id).performClick();
        // Half a second of clock after each tap lets posted updates run before the asserts.
        HomeRig.idle(500);
    }

    /** Lets the clock run in steps of 100 ms (and background threads work) until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 100 rounds, which is 2 s of real sleep and 10 s of clock; the condition is then
        // checked once more, so a timeout fails with a message.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            HomeRig.idle(100);
        }
        assertTrue("timed out", condition.call());
    }

    private void showPage(int page) {
        ((TabLayout) player.getView().findViewById(R.id.fragment_player_tabLayout)).getTabAt(page).select();
        HomeRig.idle(1000);
    }

    /** The real service, recording what is sent to it. */
    private IMediaPlaybackService recorder() {
        // Each call is recorded as the method name plus Arrays.toString of its arguments, for
        // example updateBass(100f, 13f) as updateBass[100.0, 13.0], then made on the real service
        // and its result returned.
        return (IMediaPlaybackService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediaPlaybackService.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return method.invoke(service, args);
                });
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time and event time are both now, the pointer is at (x, y) in the view's
        // coordinates, and there is no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Touches the knob at the given angle, clockwise from its top. */
    private static void turn(Croller knob, double degrees) {
        // A radius of a third of the smaller side keeps the point on the knob; angle 0 is straight
        // up, so 90 lands right of centre at the same height and -90 left of it.
        float r = Math.min(knob.getWidth(), knob.getHeight()) / 3f;
        float x = knob.getWidth() / 2f + (float) (Math.sin(Math.toRadians(degrees)) * r);
        float y = knob.getHeight() / 2f - (float) (Math.cos(Math.toRadians(degrees)) * r);
        touch(knob, MotionEvent.ACTION_DOWN, x, y);
        touch(knob, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void opensFromTheHomeShowingTheTrackItsTimeAndTheSpinningDisc() throws Exception {
        assertEquals("Alpha", text(R.id.fragment_player_tvTitle));
        assertEquals("Ann", text(R.id.fragment_player_tvArtist));
        assertEquals("Alpha", player.getTvArtName().getText().toString());
        assertEquals("Ann", player.getTvArtArtist().getText().toString());
        assertEquals("3:00", text(R.id.fragment_player_tvTotalTime));
        until(() -> text(R.id.fragment_player_tvCurrentTime).equals("0:02"));
        // Progress is in milliseconds and may differ from the label's 2 s by up to 600.
        assertEquals(2000, ((SeekBar) player.getView().findViewById(R.id.fragment_player_seekBar)).getProgress(), 600);
    }

    @Test
    public void playPauseNextAndPrevDriveTheServiceAndTheScreen() throws Exception {
        click(R.id.fragment_player_btnPlayPause);
        assertFalse(service.isPlaying());
        // Pausing clears the disc's animation.
        assertNull(player.getImgAlbum().getAnimation());
        click(R.id.fragment_player_btnPlayPause);
        assertTrue(service.isPlaying());
        click(R.id.fragment_player_btnNext);
        assertEquals("Beta", text(R.id.fragment_player_tvTitle));
        assertEquals("Bob", player.getTvArtArtist().getText().toString());
        assertEquals(id("Beta"), service.getAudioId());
        click(R.id.fragment_player_btnPrev);
        assertEquals("Alpha", text(R.id.fragment_player_tvTitle));
        assertTrue(service.isPlaying());
    }

    @Test
    public void equalizerSwitchAndBandsReachTheServiceAndAreSaved() throws Exception {
        showPage(1);
        EqTabSetting eq = player.getEqTabSetting();
        eq.setMService(recorder());
        assertEquals("Normal", ((TextView) eq.findViewById(R.id.eq_tab_setting_tvPreset)).getText().toString());
        // A drag to the right end of the 60 Hz slider: +12 dB.
        SeekBar sb60 = eq.findViewById(R.id.eq_tab_setting_sb60);
        // The touch starts at the middle, then moves 50 px past the right edge so the slider goes
        // to its end.
        touch(sb60, MotionEvent.ACTION_DOWN, sb60.getWidth() / 2f, sb60.getHeight() / 2f);
        touch(sb60, MotionEvent.ACTION_MOVE, sb60.getWidth() + 50f, sb60.getHeight() / 2f);
        touch(sb60, MotionEvent.ACTION_UP, sb60.getWidth() + 50f, sb60.getHeight() / 2f);
        assertEquals(12f, EqSetting.getInstance(null).get(0).eq60, 0f);
        // All seven bands are sent in one call, 60 Hz first.
        assertEquals("updateEQ[12.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]", calls.get(calls.size() - 1));

        eq.findViewById(R.id.eq_tab_setting_switch).performClick();
        // Turning the switch off saves eqEnable as false, disables the sliders and sends a flat
        // set of bands.
        assertFalse(Setting.getInstance(null).eqEnable);
        assertEquals("Off", ((TextView) eq.findViewById(R.id.eq_tab_setting_on_off)).getText().toString());
        assertFalse(sb60.isEnabled());
        assertEquals("updateEQ[0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]", calls.get(calls.size() - 1));
    }

    @Test
    public void presetNameOpensThePresetListAndTheChosenPresetIsStoredAndApplied() throws Exception {
        showPage(1);
        EqTabSetting eq = player.getEqTabSetting();
        eq.setMService(recorder());
        eq.findViewById(R.id.eq_tab_setting_tvPreset).performClick();
        // The preset name opens EqSelectActivity for a result, and the started intent is reused to
        // build it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EqSelectActivity.class.getName(), started.intent.getComponent().getClassName());

        EqSelectActivity select = Robolectric.buildActivity(EqSelectActivity.class, started.intent).setup().get();
        RecyclerView list = select.findViewById(R.id.activity_select_eq_rcView);
        // Lets the list lay out its rows before the taps.
        HomeRig.idle(100);
        // a tap while the list has a pending change is dropped
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick();
        assertNotEquals(11, shadowOf(select).getResultCode());
        // Once the pending change has settled, a tap on the Rock row is taken.
        HomeRig.idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.activity_select_eq_item_tv)).getText().toString().equals("Rock")) row.performClick();
        }
        assertEquals(11, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(8L, result.getLongExtra("id", -1));

        // Hands the result to the main activity as if EqSelectActivity had finished, which applies
        // Rock to the eq tab.
        shadowOf(activity).receiveResult(started.intent, 11, result);
        HomeRig.idle(500);
        assertEquals(7L, Setting.getInstance(null).eqPreset);
        assertEquals("Rock", ((TextView) eq.findViewById(R.id.eq_tab_setting_tvPreset)).getText().toString());
        // Slider progress is the gain plus BAND_OFFSET; Rock's 16 kHz gain of 3 is also the last
        // value sent in updateEQ.
        assertEquals(3 + EqTabSetting.BAND_OFFSET, ((SeekBar) eq.findViewById(R.id.eq_tab_setting_sb16k)).getProgress());
        assertEquals("updateEQ[2.0, 1.0, -2.0, 1.0, 2.0, 3.0, 3.0]", calls.get(calls.size() - 1));
    }

    @Test
    public void presetListAddsANamedPresetAndRefusesAnEmptyName() throws Exception {
        EqSelectActivity select = Robolectric.buildActivity(EqSelectActivity.class).setup().get();
        View panel = select.findViewById(R.id.favorite_view_rlAdd);
        // The add button shows the name panel; OK with the field empty only shows a toast, and the
        // count stays at the 16 presets already there.
        select.findViewById(R.id.activity_select_eq_ivAdd).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        select.findViewById(R.id.favorite_view_rlAdd_tvOk).performClick();
        assertEquals(select.getString(R.string.play_list_add_et_null), ShadowToast.getTextOfLatestToast());
        assertEquals(16, EqSetting.getInstance(null).size());

        ((EditText) select.findViewById(R.id.favorite_view_rlAdd_et)).setText("Mine");
        select.findViewById(R.id.favorite_view_rlAdd_tvOk).performClick();
        // The named preset is appended at index 16 and the panel then closes, both after
        // background work, hence until.
        until(() -> EqSetting.getInstance(null).size() == 17);
        assertEquals("Mine", EqSetting.getInstance(null).get(16).name);
        until(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void bassAndTrebleKnobsTurnByTouchOnlyWhileSwitchedOn() throws Exception {
        showPage(2);
        ViewPager pager = player.getView().findViewById(R.id.fragment_player_viewPager);
        BoosterSetting booster = null;
        // The pager holds more than one page view as children, so the booster is found by its
        // type.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof BoosterSetting) booster = (BoosterSetting) pager.getChildAt(i);
        }
        booster.setMService(recorder());
        Croller bass = booster.findViewById(R.id.bassGain);
        Croller treble = booster.findViewById(R.id.trebleGain);
        // A width above zero means the knob is laid out, which turn needs for its coordinates.
        assertTrue(bass.getWidth() > 0);
        // Progress runs from 0 to 40 and is the gain plus 20: a gain of 8 shows as 28, 13 as 33
        // and -13 as 7.
        assertEquals(40, bass.getMax());
        // Off: the knob shows the stored gain (8) and ignores touches.
        assertEquals(28, bass.getProgress());
        turn(bass, 90);
        assertEquals(28, bass.getProgress());

        booster.findViewById(R.id.boosterSwitch).performClick();
        // Switching on sends the stored treble and then the bass, before any turn.
        assertEquals(Arrays.asList("updateTreble[18000.0, 0.0]", "updateBass[100.0, 8.0]"), calls);
        // 90 degrees right of the top is 225 of the 270-degree sweep: 33 of 40, a gain of 13.
        turn(bass, 90);
        assertEquals(33, bass.getProgress());
        assertEquals(13, Setting.getInstance(null).bassGain);
        assertEquals("updateBass[100.0, 13.0]", calls.get(calls.size() - 1));
        // An angle of -90 is 45 degrees into the sweep, which starts at -135: 45/270 of 40 is
        // about 7, so the gain is 7 - 20 = -13.
        turn(treble, -90);
        assertEquals(-13, Setting.getInstance(null).trebleGain);
        assertEquals("updateTreble[18000.0, -13.0]", calls.get(calls.size() - 1));
        // The gap at the bottom belongs to the nearer end.
        turn(treble, 179);
        assertEquals(40, treble.getProgress());
        turn(treble, -179);
        assertEquals(0, treble.getProgress());
    }

    /** Bar heights the view draws now. */
    private static List<Float> bars(View view) {
        // The Canvas records only drawRect heights; other draw calls do what a plain Canvas does.
        final List<Float> heights = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                heights.add(bottom - top);
            }
        });
        return heights;
    }

    @Test
    public void visualizerPageDrawsBarsThatFollowTheSpectrum() throws Exception {
        // A one-element array, so the source reads the level the test changes later.
        final byte[] level = {20};
        // The static Visualizer in FFmpegMediaPlayer is given a fake source that returns a fixed
        // FFT and waveform.
        Visualizer visualizer = ReflectionHelpers.getStaticField(FFmpegMediaPlayer.class, "visualizer");
        ((ShadowVisualizer) Shadow.extract(visualizer)).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                Arrays.fill(fft, level[0]);
                return Visualizer.SUCCESS;
            }

            @Override
            public int getWaveForm(byte[] waveform) {
                Arrays.fill(waveform, (byte) (128 + level[0]));
                return Visualizer.SUCCESS;
            }
        });
        showPage(3);
        VisualizerView view = player.getVisualizerView();
        final byte[][] waveform = {null};
        // The extra renderer only keeps the last waveform it was handed.
        view.addRenderer(new Renderer() {
            @Override
            public void render(Canvas canvas, byte[] w, Rect rect) {
                waveform[0] = w;
            }

            @Override
            public void renderFFT(Canvas canvas, byte[] fft, int sampleRate, Rect rect) {
            }
        });
        // Waits for the fragment's byte array, drawn bars, and a waveform seen by the renderer
        // whose first byte is 20.
        until(() -> player.getByteArray() != null && !bars(view).isEmpty() && waveform[0] != null && waveform[0][0] == 20);
        List<Float> quiet = bars(view);
        // 1024 bytes are 512 bins; less bin 0, 8 bins a bar: 63 bars.
        assertEquals(63, quiet.size());
        assertTrue(quiet.get(0) > 0);

        // A louder spectrum must make the first bar taller once a new frame is drawn.
        level[0] = 100;
        until(() -> !bars(view).equals(quiet));
        assertTrue(bars(view).get(0) > quiet.get(0));
    }

    @Test
    public void leavingThePlayerEndsItsVisualizerThreadAndReceiversAndALateHeartReadIsSkipped() throws Exception {
        // Reflection reaches the private thread, and the resume receiver is kept, both before
        // leaving the player.
        Thread visualizer = ReflectionHelpers.getField(player, "visualizerThread");
        BroadcastReceiver onPlay = player.getOnPlayerResume();
        // paused, so no disc spins, and the slide-out runs on the clock; the player is destroyed
        // once it ends
        click(R.id.fragment_player_btnPlayPause);
        ShadowView.setUseRealViewAnimations(false);
        activity.onBackPressed();
        until(() -> !player.isActive());
        // The join allows up to a second of real time for the thread to end.
        visualizer.join(1000);
        assertFalse(visualizer.isAlive());
        // The receiver is absent from LocalBroadcastManager's private receiver map, which shows it
        // was unregistered.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(activity), "mReceivers");
        assertFalse(receivers.containsKey(onPlay));

        AudioData alpha = DataHolder.Companion.getInstance().getListMusicById().get(id("Alpha"));
        // Runs the favourite check after the fragment is gone, then idles so anything it posted
        // runs; with no assert after, the test only needs this to finish without throwing.
        Thread read = new Thread(new FavoriteIconUpdate(player, alpha)::invoke);
        read.start();
        read.join();
        HomeRig.idle(100);
    }

    @Test
    public void heartTogglesTheTrackInTheFavouritePlaylist() throws Exception {
        ImageView heart = player.getView().findViewById(R.id.fragment_player_actionbar_ivFavorite);
        final String alpha = String.valueOf(id("Alpha"));
        // Each tap stores or removes Alpha in playlist 1, which is checked after the icon changes.
        heart.performClick();
        until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_white_48dp);
        assertTrue(favourites().contains(alpha));
        heart.performClick();
        until(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_border_white_48dp);
        assertFalse(favourites().contains(alpha));
    }

    private static String favourites() {
        // contains checks the raw list text, so it matches Alpha's id as a substring.
        for (Playlist p : Playlist.getInstance(null)) if (p.getId() == 1L) return p.getList();
        throw new AssertionError("no favourite playlist");
    }

    @Test
    public void queueOpensTheCurrentPlaylistWhichComesBackToThePlayer() throws Exception {
        click(R.id.fragment_player_actionbar_ivQueue);
        until(() -> HomeRig.top(activity) instanceof CurrentPlaylistFragment && HomeRig.top(activity).getView() != null);
        View queue = HomeRig.top(activity).getView();
        assertEquals("3 items", ((TextView) queue.findViewById(R.id.tvListFolderSize)).getText().toString());
        // Tapping the mini player returns to the same PlayerFragment instance, still on Alpha.
        queue.findViewById(R.id.subPlayerLayout).performClick();
        until(() -> HomeRig.top(activity) == player && player.getView() != null);
        assertEquals("Alpha", text(R.id.fragment_player_tvTitle));
    }
}
