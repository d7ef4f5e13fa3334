/*
 * Builds three short WAV files and serves them through MediaStoreProvider under the "media"
 * authority. MediaUtils.getAllMusic reads them into DataHolder, and ShadowMediaPlayer is given
 * each file's duration so the service's player can prepare them. The started
 * MediaPlaybackService's binder is registered for bindService, so MusicUtils.bindToService hands
 * back the IMediaPlaybackService proxy in svc. A LocalBroadcastManager receiver records the
 * service's play, pause, next, previous and new-play actions in sent, so tests check the order of
 * broadcasts as well as player state. Other tests check the equalizer band mapping, FFT copying
 * and time formatting.
 */
package com.ixvodex.media.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import com.ixvodex.media.FFmpegMediaPlayer;
import com.ixvodex.media.media.AudioData;
import com.ixvodex.media.media.MediaUtils;
import com.ixvodex.media.setting.DataHolder;
import com.ixvodex.media.stubs.MediaStoreProvider;
import java.io.File;
import java.nio.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPlaybackServiceTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> sent = new ArrayList<>();
    /**
     * Index i is file t<i>; assertTrack relies on track i lasting (i+1) seconds.
     */
    private long[] ids = new long[3];
    private IMediaPlaybackService svc;
    /**
     * The raw service object, kept so tests can reach its player fields by reflection; calls go
     * through svc.
     */
    private MediaPlaybackService service;

    @Before
    public void setUp() throws Exception {
        // three WAV files of 1, 2 and 3 s (8000 bytes a second) served by the MediaStore stand-in
        for (int i = 0; i < 3; i++) {
            // A 44-byte header plus 8000 bytes per second of 8-bit mono PCM at 8 kHz; file 2, for
            // example, is 44 + 24000 = 24044 bytes.
            ByteBuffer b = ByteBuffer.allocate(44 + 8000 * (i + 1)).order(ByteOrder.LITTLE_ENDIAN);
            // Standard RIFF/WAVE layout: the RIFF size excludes its first 8 bytes, then comes a
            // 16-byte fmt chunk (PCM format 1, one channel, 8000 Hz, 8000 bytes a second, block
            // align 1, 8 bits), then the data chunk size.
            b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                    .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000 * (i + 1));
            Files.write(new File(dir.getRoot(), "t" + i + ".wav").toPath(), b.array());
        }
        MediaStoreProvider.setFolder(dir.getRoot());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        List<AudioData> music = MediaUtils.INSTANCE.getAllMusic(app);
        for (int i = 0; i < 3; i++) {
            AudioData a = music.get(i);
            ids[i] = a.getId();
            DataHolder.Companion.getInstance().getListMusicById().put(a.getId(), a);
            // Without MediaInfo for a data source, ShadowMediaPlayer cannot prepare it; each file
            // gets its real duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(a.getData()),
                    new ShadowMediaPlayer.MediaInfo(a.getDuration(), 0));
        }
        service = Robolectric.setupService(MediaPlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.onBind(null));
        MusicUtils.bindToService(app, new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder b) {
                svc = IMediaPlaybackService.Stub.asInterface(b);
            }
            public void onServiceDisconnected(ComponentName n) {}
        });
        IntentFilter f = new IntentFilter();
        for (String a : new String[]{MediaPlaybackService.PLAY_ACTION, MediaPlaybackService.PAUSE_ACTION,
                MediaPlaybackService.NEXT_ACTION, MediaPlaybackService.PREVIOUS_ACTION, MediaPlaybackService.NEW_PLAY_ACTION})
            f.addAction(a);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { sent.add(i.getAction()); }
        }, f);
        // Runs the posted connection callback, which sets svc, before anything uses it.
        idle(0);
        // Binding also starts the service, so a start request for it must be recorded.
        assertEquals(MediaPlaybackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertTrack(int i, boolean playing) throws Exception {
        assertEquals(ids[i], svc.getAudioId());
        // The service reports durations in milliseconds, so track i reports 1000 × (i+1).
        assertEquals(1000 * (i + 1), svc.duration());
        assertEquals(playing, svc.isPlaying());
    }

    @Test
    public void openPlaysAndNextPrevMoveAlongTheQueue() throws Exception {
        // Nothing is loaded yet, and the service reports -1.
        assertEquals(-1, svc.getAudioId());
        svc.open(ids, 1);
        assertTrack(1, true);
        svc.next();
        assertTrack(2, true);
        svc.next();
        // next from the last track wraps to track 0, and prev from track 0 wraps back to track 2.
        assertTrack(0, true);
        svc.prev();
        assertTrack(2, true);
        idle(0);
        // Broadcasts are delivered only after the looper runs; open sends NEW_PLAY and then PLAY.
        assertEquals(Arrays.asList(MediaPlaybackService.NEW_PLAY_ACTION, MediaPlaybackService.PLAY_ACTION,
                MediaPlaybackService.NEXT_ACTION, MediaPlaybackService.NEXT_ACTION, MediaPlaybackService.PREVIOUS_ACTION), sent);
    }

    @Test
    public void enqueueNoActionLoadsWithoutPlaying() throws Exception {
        // Loads track 2 paused and broadcasts nothing, so the first recorded action comes from
        // prev.
        svc.enqueueNoAction(ids, 2);
        assertTrack(2, false);
        // prev while paused moves to track 1 and stays paused.
        svc.prev();
        assertTrack(1, false);
        svc.play();
        assertTrack(1, true);
        svc.pause();
        assertTrack(1, false);
        idle(0);
        assertEquals(Arrays.asList(MediaPlaybackService.PREVIOUS_ACTION, MediaPlaybackService.PLAY_ACTION,
                MediaPlaybackService.PAUSE_ACTION), sent);
    }

    @Test
    public void trackEndPlaysTheNextUntilTheQueueEnds() throws Exception {
        svc.open(ids, 1);
        // Track 1 lasts 2 s, so after 2.1 s its completion has started track 2.
        idle(2100);
        assertTrack(2, true);
        idle(3100);
        // Track 2 lasts 3 s; at its end there is no wrap to track 0, unlike next(), so playback
        // stops there and PAUSE is the last broadcast.
        assertTrack(2, false);
        assertEquals(MediaPlaybackService.PAUSE_ACTION, sent.get(sent.size() - 1));
    }

    @Test
    public void eqBassAndTrebleReachTheNearestBands() throws Exception {
        // ShadowAudioEffect does not list effects at SDK 35, so the player's own is taken
        Equalizer eq = ReflectionHelpers.getField(ReflectionHelpers.getField(service, "player"), "equalizer");
        // Equalizer centre frequencies are in millihertz, hence the factor of 1000.
        int[] centres = {60, 230, 910, 3600, 14000};
        for (int b = 0; b < 5; b++) eq.setParameter(new int[]{Equalizer.PARAM_CENTER_FREQ, b}, new int[]{centres[b] * 1000});
        // Band levels may lie between -1500 and 1500 mB, so any larger value is clipped to 1500.
        eq.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
        // The seven values go to the nearest of the five bands; bass then sets the band nearest
        // 100 Hz and treble the band nearest 18 kHz.
        svc.updateEQ(1, 2, 3, 4, 5, 6, 7);
        svc.updateBass(100, 3);
        svc.updateTreble(18000, 20);
        short[] levels = new short[5];
        for (short b = 0; b < 5; b++) levels[b] = eq.getBandLevel(b);
        // 150 and 400 Hz share 230 Hz, 8 and 16 kHz share 14 kHz; treble is clipped to the range
        assertArrayEquals(new short[]{400, 250, 400, 500, 1500}, levels);
    }

    @Test
    public void readFftCopiesTheVisualizerFft() {
        // FFmpegMediaPlayer keeps one static Visualizer, which readFft copies from.
        Visualizer v = ReflectionHelpers.getStaticField(FFmpegMediaPlayer.class, "visualizer");
        shadowOf(v).setSource(new ShadowVisualizer.VisualizerSource() {
            // Each FFT byte equals its own index, so a copied value shows which position it came
            // from.
            public int getFft(byte[] fft) { for (int i = 0; i < fft.length; i++) fft[i] = (byte) i; return 0; }
        });
        float[] fft = new float[4096];
        // A large array receives 1024 values; a 16-slot array receives only 16, so the count never
        // exceeds the array's length.
        assertEquals(1024, FFmpegMediaPlayer.readFft(fft));
        assertEquals(5f, fft[5], 0);
        assertEquals(16, FFmpegMediaPlayer.readFft(new float[16]));
    }

    @Test
    public void makeTimeStringShowsHoursFromAnHour() {
        assertEquals("2:05", MusicUtils.makeTimeString(app, 125));
        // 3725 s is 1 h 2 min 5 s; once hours show, minutes are padded to two digits.
        assertEquals("1:02:05", MusicUtils.makeTimeString(app, 3725));
        MusicUtils.unbindFromService(null);
    }
}
