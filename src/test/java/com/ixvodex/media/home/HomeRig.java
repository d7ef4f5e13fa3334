/*
 * Test rig that rebuilds the app's environment for each test, and the constructor must run before
 * startHome. The constructor clears singletons and preferences and writes three small WAV files
 * under root, with each file's duration also registered for Robolectric's MediaPlayer. It then
 * serves root through the provider and hands bindService the service's binder. startHome then
 * grants storage and drives MainActivity until the service is bound and the frame holds a fragment
 * with a view. waitFor, idle and all advance the main looper and find views for the tests
 * afterwards.
 */
package com.ixvodex.media.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alnolor.base.preferences.AppPreferences;
import com.ixvodex.media.activity.MainActivity;
import com.ixvodex.media.service.MediaPlaybackService;
import com.ixvodex.media.setting.DataHolder;
import com.ixvodex.media.setting.model.EqSetting;
import com.ixvodex.media.setting.model.Favorite;
import com.ixvodex.media.setting.model.Playlist;
import com.ixvodex.media.setting.model.Setting;
import com.ixvodex.media.stubs.MediaStoreProvider;
import com.lossless.musicplayer.equalizer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the app as a user would see it: a music folder served through the MediaStore stand-in,
 * the real MediaPlaybackService behind MusicUtils' binding, storage permission granted, and
 * MainActivity launched until it shows the home (ListFile).
 * Music: Rock/Alpha.wav (3 min), Rock/Beta.wav (4 min), Jazz/Gamma.wav (5 min), each with its title,
 * artist and album in RIFF INFO tags.
 */
public class HomeRig {
    /**
     * Columns: folder, title (also the file name), artist, album. Alpha and Beta share folder Rock
     * and album First, so those groupings show two songs; row i lasts 3 + i minutes.
     */
    public static final String[][] SONGS = {
            {"Rock", "Alpha", "Ann", "First"},
            {"Rock", "Beta", "Bob", "First"},
            {"Jazz", "Gamma", "Cid", "Second"}};

    public final File root;

    public HomeRig(File root) throws Exception {
        this.root = root;
        resetState();
        for (int i = 0; i < SONGS.length; i++) {
            File dir = new File(root, SONGS[i][0]);
            dir.mkdirs();
            File f = new File(dir, SONGS[i][1] + ".wav");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Row i is (3 + i) * 60 seconds long: Alpha lasts 180 s, which is 18000 data bytes
                // at 100 bytes a second.
                out.write(wav(SONGS[i][1], SONGS[i][2], SONGS[i][3], (3 + i) * 60));
            }
            // The same length in milliseconds, 180000 for Alpha, so the player's duration matches
            // the file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()),
                    new ShadowMediaPlayer.MediaInfo((3 + i) * 60000, 0));
        }
        MediaStoreProvider.setFolder(root);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        Application app = RuntimeEnvironment.getApplication();
        MediaPlaybackService service = Robolectric.setupService(MediaPlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.onBind(null));
    }

    /**
     * The app's singletons live as long as the test JVM; every test starts from none. AppPreferences
     * keeps the first test's store, so it is pointed at this test's.
     */
    public static void resetState() {
        // The static fields are set to null by name, so these names must match the app's fields
        // exactly.
        for (String f : new String[]{"instance", "settingDao"}) ReflectionHelpers.setStaticField(Setting.class, f, null);
        ReflectionHelpers.setStaticField(EqSetting.class, "instance", null);
        ReflectionHelpers.setStaticField(Playlist.class, "instance", null);
        ReflectionHelpers.setStaticField(Favorite.class, "instance", null);
        ReflectionHelpers.setStaticField(DataHolder.class, "_instance", null);
        // likedTracks is emptied in place rather than replaced.
        Favorite.likedTracks.clear();
        for (String f : new String[]{"pref", "editor"}) ReflectionHelpers.setStaticField(AppPreferences.class, f, null);
        AppPreferences.init(RuntimeEnvironment.getApplication());
        // Robolectric runs view animations frame by frame, each frame moving the clock on, so the
        // discs' endless rotation would run the clock (and the songs) away; the framework's own
        // view animations only move while drawn.
        ShadowView.setUseRealViewAnimations(true);
    }

    /** MainActivity with storage granted, once the library is loaded and the home is on screen. */
    public MainActivity startHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Done once the playback service is bound and the frame holds a fragment whose view
        // exists.
        waitFor(() -> activity.getMService() != null && top(activity) != null && top(activity).getView() != null);
        // Another half second of looper time runs work that was posted with delays during start.
        idle(500);
        return activity;
    }

    public static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFrameHolder);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 polls 20 ms apart, about 10 s of real time; the sleep lets background threads
        // run, and idle runs what they posted.
        for (int i = 0; i < 500; i++) {
            if (condition.call()) return;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Calling once more makes a timeout fail with a message instead of returning quietly.
        assertTrue("timed out", condition.call());
    }

    public static void idle(long ms) {
        // Moves the looper clock forward by ms and runs every task falling due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Every descendant of root (root included) with the id, in layout order. */
    public static <T extends View> List<T> all(View root, int id) {
        List<T> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View v, int id, List<T> found) {
        // Each parent is added before its children, so results follow a pre-order walk; the cast
        // is unchecked, so a wrong type fails at the caller.
        if (v.getId() == id) found.add((T) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** 100 Hz mono 8-bit PCM (small files) of the given length, with INAM/IART/IPRD tags. */
    private static byte[] wav(String title, String artist, String album, int seconds) throws Exception {
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write("INFO".getBytes());
        String[][] tags = {{"INAM", title}, {"IART", artist}, {"IPRD", album}};
        for (String[] t : tags) {
            // Values are NUL-terminated; an odd length, such as Beta plus its NUL at 5 bytes, gets
            // a pad byte that its size field does not count.
            byte[] text = (t[1] + "\0").getBytes("UTF-8");
            info.write(t[0].getBytes());
            info.write(le(text.length));
            info.write(text);
            if (text.length % 2 == 1) info.write(0);
        }
        // Mono 8-bit at 100 Hz is one byte per sample, which is 100 bytes a second.
        int data = 100 * seconds;
        // 12 bytes of RIFF header, 24 of fmt chunk (8 header, 16 body), 8 of LIST header, the INFO
        // body, 8 of data header and the samples: together they fill the capacity exactly.
        ByteBuffer b = ByteBuffer.allocate(12 + 24 + 8 + info.size() + 8 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8-byte header.
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        // Format 1 (PCM), 1 channel, 100 Hz, byte rate 100 = 100 × 1 channel × 1 byte, block align
        // 1, 8 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(100).putInt(100)
                .putShort((short) 1).putShort((short) 8);
        b.put("LIST".getBytes()).putInt(info.size()).put(info.toByteArray());
        b.put("data".getBytes()).putInt(data);
        return b.array();
    }

    private static byte[] le(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }
}
