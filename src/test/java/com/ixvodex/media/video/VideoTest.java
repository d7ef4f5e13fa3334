package com.ixvodex.media.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.ixvodex.media.activity.*;
import com.ixvodex.media.service.OverlayService;
import com.ixvodex.media.stubs.MediaStoreProvider;
import com.ixvodex.media.view.VideoViewExt;
import com.lossless.musicplayer.equalizer.R;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;

/**
 * The video screen over the MediaStore stand-in serving clip_a.mp4 (60 s) and clip_b.mp4 (90 s).
 * Robolectric draws no hardware layer, so the test hands each VideoViewExt its surface, as the
 * host would once the view is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every ShadowMediaPlayer in creation order; the last one belongs to the player now in use.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private File dir, a, b;

    @Before
    public void setUp() throws Exception {
        // A static that outlives a test.
        OverlayService.OverlayService_IS_RUNNING = false;
        // Set before any activity is built, so no player is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        dir = tmp.newFolder("videos");
        MediaStoreProvider.setFolder(dir);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Sets a and b, which the data source assertions compare against.
     */
    private void serveTwo() throws Exception {
        a = video("clip_a.mp4", 60);
        b = video("clip_b.mp4", 90);
    }

    /** An MP4 with only the header the MediaStore reads its duration from (52 bytes). */
    private File video(String name, int seconds) throws Exception {
        // A 16-byte ftyp box (size, type, "isom", minor version 0), then a 36-byte moov holding a
        // 28-byte mvhd. Version/flags and the two times are zero, the timescale is 1000 and the
        // duration is seconds * 1000, so 60 gives 60000 units, one minute. 16 + 36 = 52 bytes.
        ByteBuffer b = ByteBuffer.allocate(52);
        b.putInt(16).put("ftypisom".getBytes()).putInt(0);
        b.putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(seconds * 1000);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        // ShadowMediaPlayer plays only sources registered with MediaInfo; this gives a duration of
        // seconds * 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return f;
    }

    /**
     * Moves the main looper's clock on by ms and runs everything that falls due; idle(0) runs only
     * what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts VideoActivity and waits for its query thread to fill the list. */
    private ActivityController<VideoActivity> open() throws Exception {
        // setup() runs create, start and resume. The list is filled later from the query thread.
        ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class).setup();
        View pb = c.get().findViewById(R.id.activity_video_pb);
        // Up to 250 polls 20 ms apart, about 5 s. The sleep lets the query thread work, and
        // idle(0) runs what it posted, which hides the progress bar.
        for (int i = 0; i < 250 && pb.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            idle(0);
        }
        // Runs the callbacks posted while the list was being shown.
        idle(50);
        return c;
    }

    private static VideoViewExt surface(VideoViewExt v) {
        TextureView tv = v.findViewById(R.id.view_video_view_ext_tv);
        // Calls the TextureView's listener directly with a 640x360 texture; idle(0) then runs what
        // the view posts in response, such as starting playback.
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        idle(0);
        return v;
    }

    private static VideoViewExt player(Activity a) {
        return surface((VideoViewExt) a.findViewById(R.id.activity_video_vvExt));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
        idle(0);
    }

    /** Playback positions are compared to the shadow clock within a frame. */
    private static void assertNear(int expected, int actual) {
        // Tolerance is 50 ms either way.
        assertTrue(expected + " ~ " + actual, Math.abs(expected - actual) <= 50);
    }

    /** The next service the app started, skipping those the SDKs start for themselves. */
    private Intent startedOverlay() {
        // Drains the started-service queue and returns the first OverlayService intent. Intents
        // skipped on the way are gone, so a later call sees only newer starts; null when none is
        // left.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(OverlayService.class.getName())) return i;
        }
        return null;
    }

    private DataSource playing() {
        // Needs at least one player created, or get throws.
        return players.get(players.size() - 1).getDataSource();
    }

    @Test
    public void listShowsBothVideosAndPlaysTheFirst() throws Exception {
        serveTwo();
        Activity act = open().get();
        RecyclerView rc = act.findViewById(R.id.activity_video_rcView);
        assertEquals(2, rc.getAdapter().getItemCount());
        View row1 = rc.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("clip_a.mp4", text(rc.findViewHolderForAdapterPosition(0).itemView, R.id.activity_video_item_tvName));
        assertEquals("clip_b.mp4", text(row1, R.id.activity_video_item_tvName));
        // clip_b's 90 s shows as 01:30 and its 52-byte file as 52 B.
        assertEquals("01:30 - 52 B", text(row1, R.id.activity_video_item_tvInfo));
        assertEquals(View.GONE, act.findViewById(R.id.activity_video_tvNoData).getVisibility());

        VideoViewExt v = player(act);
        assertTrue(v.isPlaying());
        // Handing the player its surface is enough to start the first video.
        assertEquals(DataSource.toDataSource(a.getPath()), playing());
        assertEquals("clip_a.mp4", text(v, R.id.view_video_view_ext_clController_tvName));
        assertEquals("01:00", text(v, R.id.view_video_view_ext_clController_tvDuration));

        // a later visit reads the library again; the shown list changes on the UI thread only
        video("clip_c.mp4", 30);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.buildActivity(VideoActivity.class).setup();
        // The sleep gives the new activity's query time to finish. The first screen's list still
        // shows 2 until the main looper runs the posted update, then 3.
        Thread.sleep(1500);
        assertEquals(2, rc.getAdapter().getItemCount());
        idle(0);
        assertEquals(3, rc.getAdapter().getItemCount());
    }

    @Test
    public void tappedRowPlays() throws Exception {
        serveTwo();
        Activity act = open().get();
        VideoViewExt v = player(act);
        RecyclerView rc = act.findViewById(R.id.activity_video_rcView);
        // Tapping row 1 switches the player to index 1, clip_b.
        rc.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);
        assertEquals(1, v.getPosition());
        assertTrue(v.isPlaying());
        assertEquals(DataSource.toDataSource(b.getPath()), playing());
        assertEquals("clip_b.mp4", text(v, R.id.view_video_view_ext_clController_tvName));
    }

    @Test
    public void emptyListShowsNoData() throws Exception {
        // serveTwo is not called, so the folder is empty.
        Activity act = open().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_video_tvNoData).getVisibility());
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.activity_video_rcView)).getAdapter().getItemCount());
        assertFalse(player(act).isPlaying());
    }

    @Test
    public void controllerPlaysPausesStepsSeeksAndSavesLoopType() throws Exception {
        serveTwo();
        VideoViewExt v = player(open().get());
        // The play button toggles: the first click pauses, the second resumes.
        click(v, R.id.view_video_view_ext_clController_ivPlay);
        assertFalse(v.isPlaying());
        click(v, R.id.view_video_view_ext_clController_ivPlay);
        assertTrue(v.isPlaying());

        // From index 0, prev wraps to index 1, the last of the two videos.
        click(v, R.id.view_video_view_ext_clController_ivPrev);
        assertEquals("prev wraps to the last", 1, v.getPosition());
        click(v, R.id.view_video_view_ext_clController_ivNext);
        assertEquals("next wraps to the first", 0, v.getPosition());

        SeekBar sb = v.findViewById(R.id.view_video_view_ext_clController_sb);
        // Seeks to 30000 ms as if the user dragged. One second of playback later, the position,
        // the bar and the label all read about 31 s.
        shadowOf(sb).getOnSeekBarChangeListener().onProgressChanged(sb, 30000, true);
        idle(1000);
        assertNear(31000, v.getCurrentDuration());
        assertNear(31000, sb.getProgress());
        assertEquals("00:31", text(v, R.id.view_video_view_ext_clController_tvCurrentDuration));

        // Starting from the stored type 0, each click of the loop button saves the next type: 1,
        // then 2, then back to 0.
        for (int type : new int[]{1, 2, 0}) {
            click(v, R.id.view_video_view_ext_clController_ivLoop);
            assertEquals(type, com.ixvodex.media.manager.Settings.getTypeLoopVideoPlayer());
        }
    }

    @Test
    public void endOfVideoFollowsTheLoopType() throws Exception {
        serveTwo();
        VideoViewExt v = player(open().get());
        // 61 s runs past clip_a's 60 s end. With type 0 the player moves on to index 1 and keeps
        // playing.
        idle(61000);
        assertEquals("loop all goes on to the next", 1, v.getPosition());
        assertTrue(v.isPlaying());
        com.ixvodex.media.manager.Settings.setTypeLoopVideoPlayer(2);
        // With type 2, clip_b's 90 s end leaves the player on index 1, stopped.
        idle(91000);
        assertEquals("no loop stops", 1, v.getPosition());
        assertFalse(v.isPlaying());
    }

    @Test
    public void fullScreenReturnsToTheSamePosition() throws Exception {
        serveTwo();
        VideoActivity act = open().get();
        VideoViewExt v = player(act);
        // The test switches to clip_b and plays 5 s, so both the index and the time to hand over
        // differ from the start.
        click(v, R.id.view_video_view_ext_clController_ivNext);
        idle(5000);
        click(v, R.id.view_video_view_ext_clController_ivFullScreen);
        ShadowActivity.IntentForResult sent = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(VideoFullScreen.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(1, sent.intent.getIntExtra("position", -1));
        assertNear(5000, sent.intent.getIntExtra("current", -1));

        // The full-screen screen gets the same intent and is given its surface. After 400 ms it
        // plays index 1 from about 5 s.
        VideoFullScreen full = Robolectric.buildActivity(VideoFullScreen.class, sent.intent).setup().get();
        VideoViewExt fv = surface((VideoViewExt) full.findViewById(R.id.activity_video_full_screen_vvExt));
        idle(400);
        assertEquals(1, fv.getPosition());
        assertNear(5000, fv.getCurrentDuration());
        // Two more seconds of play, so the position handed back is about 7000 ms.
        idle(2000);
        full.onBackPressed();
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());

        // Robolectric does not route results between activities, so the test delivers the
        // full-screen result itself.
        shadowOf(act).receiveResult(sent.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        idle(0);
        assertEquals(1, v.getPosition());
        assertNear(7000, v.getCurrentDuration());
        assertTrue(v.isPlaying());

        // started with no extras it plays the first video; closed within 400 ms it plays nothing
        VideoViewExt bare = surface((VideoViewExt) Robolectric.buildActivity(VideoFullScreen.class).setup().get().findViewById(R.id.activity_video_full_screen_vvExt));
        idle(400);
        assertEquals(0, bare.getPosition());
        assertTrue(bare.isPlaying());
        ActivityController<VideoFullScreen> closed = Robolectric.buildActivity(VideoFullScreen.class, sent.intent).setup();
        surface((VideoViewExt) closed.get().findViewById(R.id.activity_video_full_screen_vvExt));
        // Destroyed before its 400 ms wait runs out; the test passes when the delayed start that
        // follows raises nothing.
        closed.pause().stop().destroy();
        idle(400);
    }

    @Test
    public void collapseWithoutOverlayPermissionOpensTheSetting() throws Exception {
        serveTwo();
        // Overlay permission is refused, so collapsing must open the permission setting, keep the
        // screen open and start no overlay.
        ShadowSettings.setCanDrawOverlays(false);
        Activity act = open().get();
        click(player(act), R.id.view_video_view_ext_clController_ivCollapse);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(act).getNextStartedActivity().getAction());
        assertFalse(act.isFinishing());
        assertNull(startedOverlay());
    }

    private List<View> windows() {
        // Views added through the WindowManager; the overlay's player is one of them while the
        // service runs.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private VideoViewExt overlay() {
        for (View w : windows()) if (w instanceof VideoViewExt) return (VideoViewExt) w;
        return null;
    }

    /** Plays clip_a for 3 s on the video screen and collapses it, which starts the overlay. */
    private ServiceController<OverlayService> startOverlay() throws Exception {
        // Needs serveTwo first. Three seconds into clip_a, collapsing finishes the screen, sets
        // the static running flag and starts the service with the current time.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<VideoActivity> c = open();
        VideoViewExt v = player(c.get());
        idle(3000);
        click(v, R.id.view_video_view_ext_clController_ivCollapse);
        assertTrue(c.get().isFinishing());
        assertTrue(OverlayService.OverlayService_IS_RUNNING);
        Intent start = startedOverlay();
        assertNear(3000, start.getIntExtra("current", -1));
        // The activity is destroyed before the service is built from the very intent it sent, so
        // onStartCommand reads those extras.
        c.pause().stop().destroy();
        return Robolectric.buildService(OverlayService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void overlayStartsWithItsNotificationAndStopsWhenTheScreenOpens() throws Exception {
        serveTwo();
        ServiceController<OverlayService> sc = startOverlay();
        OverlayService s = sc.get();
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(app.getString(R.string.player_notification_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.player_notification_message), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        assertEquals(Notification.PRIORITY_MAX, n.priority);
        assertEquals(VideoActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The overlay's player also waits for its surface. It then resumes clip_a near the time
        // handed over.
        VideoViewExt ov = surface(overlay());
        idle(1000);
        assertTrue(ov.isPlaying());
        assertEquals(DataSource.toDataSource(a.getPath()), playing());
        assertNear(3000, ov.getCurrentDuration());

        // Opening the video screen clears the running flag and sends the service
        // ACTION_STOP_SERVICE.
        Robolectric.buildActivity(VideoActivity.class).setup();
        assertFalse(OverlayService.OverlayService_IS_RUNNING);
        Intent stop = startedOverlay();
        assertEquals(OverlayService.ACTION_STOP_SERVICE, stop.getAction());
        // Delivering that intent makes the service leave the foreground and stop itself.
        // Destroying it then removes its window.
        sc.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertTrue(shadowOf(s).isForegroundStopped());
        sc.destroy();
        assertNull(overlay());
    }

    @Test
    public void overlayIsDraggedAndClosed() throws Exception {
        serveTwo();
        ServiceController<OverlayService> sc = startOverlay();
        VideoViewExt ov = overlay();
        // A drag from (100, 100) to (160, 130) moves the window by the finger's travel, 60 and 30.
        // The view consumes the final ACTION_UP.
        ov.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ov.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 130, 0));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ov.getLayoutParams();
        assertEquals(60, lp.x);
        assertEquals(30, lp.y);
        assertTrue(ov.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 160, 130, 0)));

        // The close button stops the service and clears the running flag.
        click(ov, R.id.view_video_view_ext_clController_ivClose);
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
        assertFalse(OverlayService.OverlayService_IS_RUNNING);
    }

    @Test
    public void overlayGoesBackToFullScreen() throws Exception {
        serveTwo();
        ServiceController<OverlayService> sc = startOverlay();
        // From the overlay, full screen opens VideoFullScreen with isOverlay true and the current
        // index 0, and the service stops itself.
        click(overlay(), R.id.view_video_view_ext_clController_ivFullScreen);
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoFullScreen.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getBooleanExtra("isOverlay", false));
        assertEquals(0, full.getIntExtra("position", -1));
        assertTrue(shadowOf(sc.get()).isStoppedBySelf());
    }
}
