package com.ixvodex.media.setting;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import android.arch.persistence.room.Room;
import com.ixvodex.media.file.FileUtility;
import com.ixvodex.media.media.AudioData;
import com.ixvodex.media.media.MediaUtils;
import com.ixvodex.media.setting.model.AppDatabase;
import com.ixvodex.media.setting.model.Favorite;
import com.ixvodex.media.stubs.MediaStoreProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** The library scan: stand-in MediaStore -> MediaUtils -> DataHolder groups. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryTest {
    /**
     * Root of folders A and B. JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Picture bytes for a1.mp3's APIC frame; only compared byte for byte with the art file the
     * scan writes.
     */
    static final byte[] ART = "fake-png".getBytes(ISO_8859_1);
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder A holds a1.mp3 and folder B holds the other three tracks; their paths are the keys of
     * the folder groups.
     */
    File a, b;
    AppDatabase db;

    /**
     * Joins the arrays in argument order; with no arguments it gives an empty array.
     */
    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.write(p, 0, p.length);
        return o.toByteArray();
    }
    static byte[] s(String s) { return s.getBytes(ISO_8859_1); }
    /**
     * Little-endian, low n bytes only: le(16000, 4) gives 0x80, 0x3E, 0, 0, and bits above byte n
     * are dropped.
     */
    static byte[] le(int v, int n) { byte[] r = new byte[n]; for (int i = 0; i < n; i++) r[i] = (byte) (v >> 8 * i); return r; }
    /**
     * Big-endian four bytes, the ID3v2.3 frame size order.
     */
    static byte[] be(int v) { return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v}; }

    /** 8 kHz mono 16-bit PCM: 16 bytes per ms. info: RIFF INFO id/value pairs. */
    static byte[] wav(int ms, String... info) {
        byte[] list = s("INFO");
        // Each id/value pair becomes a chunk: id, size = length + 1 for the NUL, the value with
        // its NUL, and one pad byte when that size is odd, so "Charlie" takes 8 bytes and no pad.
        // info must have an even length, or info[i + 1] throws.
        for (int i = 0; i < info.length; i += 2) list = cat(list, s(info[i]), le(info[i + 1].length() + 1, 4), s(info[i + 1] + "\0"), new byte[info[i + 1].length() % 2 == 0 ? 1 : 0]);
        // fmt is 16 bytes: PCM, 1 channel, 8000 Hz, 16000 bytes/s, block 2, 16 bits. The LIST
        // chunk appears only when info is given. wav(100) carries 1600 bytes of silence, the 100
        // ms asserted later.
        byte[] body = cat(s("WAVEfmt "), le(16, 4), le(1, 2), le(1, 2), le(8000, 4), le(16000, 4), le(2, 2), le(16, 2),
                info.length == 0 ? new byte[0] : cat(s("LIST"), le(list.length, 4), list), s("data"), le(ms * 16, 4), new byte[ms * 16]);
        // The RIFF size counts everything from "WAVE" on.
        return cat(s("RIFF"), le(body.length, 4), body);
    }
    /**
     * ID3v2.3 frame: id, a plain big-endian body size, two zero flag bytes, body.
     */
    static byte[] id3(String id, byte[] body) { return cat(s(id), be(body.length), new byte[2], body); }
    /**
     * Encoding byte 3 (UTF-8), then the text with no terminator.
     */
    static byte[] txt(String v) { return cat(new byte[]{3}, s(v)); }
    /** ID3v2.3 tag, then ten 128 kbit/s 44.1 kHz layer III frames (261 ms). */
    static byte[] mp3(String title, String artist, String album, byte[] art) {
        // APIC body: encoding 0, NUL-ended MIME type, picture type 3, an empty description, then
        // the image. With art null there is no APIC, so b2.mp3 has no picture of its own.
        byte[] tag = cat(id3("TIT2", txt(title)), id3("TPE1", txt(artist)), id3("TALB", txt(album)),
                art == null ? new byte[0] : id3("APIC", cat(new byte[]{0}, s("image/png\0"), new byte[]{3, 0}, art)));
        // At 128 kbit/s and 44.1 kHz a frame without padding is 417 bytes. Ten of them at 1152
        // samples each last about 261 ms.
        byte[] frames = new byte[4170];
        // Only each frame's first three header bytes are set; the rest stays zero.
        for (int i = 0; i < 4170; i += 417) { frames[i] = (byte) 0xff; frames[i + 1] = (byte) 0xfb; frames[i + 2] = (byte) 0x90; }
        // Version 3.0, no flags, then a 28-bit size of which only the low two 7-bit bytes are
        // filled, so it holds only while the tag is under 16384 bytes.
        return cat(s("ID3"), new byte[]{3, 0, 0, 0, 0, (byte) (tag.length >> 7), (byte) (tag.length & 127)}, tag, frames);
    }
    /**
     * Creates the parent folder first, since A and B don't exist yet.
     */
    void write(File f, byte[] data) throws Exception { f.getParentFile().mkdirs(); Files.write(f.toPath(), data); }

    /**
     * 1.wav has no tags, so its title falls back to the file name "1". b2.mp3 shares X/P with a1
     * but has no art. c3.wav is tagged through RIFF INFO.
     */
    @Before public void setUp() throws Exception {
        File root = tmp.getRoot();
        a = new File(root, "A");
        b = new File(root, "B");
        write(new File(a, "a1.mp3"), mp3("alpha", "X", "P", ART));
        write(new File(b, "1.wav"), wav(100));
        write(new File(b, "b2.mp3"), mp3("Bravo", "X", "P", null));
        write(new File(b, "c3.wav"), wav(200, "INAM", "Charlie", "IART", "Y", "IPRD", "Q"));
        MediaStoreProvider.setFolder(root);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The tests call loadData and the DAO on the test thread, which Robolectric runs as the
        // main thread.
        db = Room.databaseBuilder(app, AppDatabase.class, "database").allowMainThreadQueries().build();
        // Favorite keeps a static list built by getInstance. Clearing it stops one test's
        // favourites, and its closed database, from reaching the next.
        java.lang.reflect.Field f = Favorite.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Matches by path suffix; null when no track ends with file.
     */
    AudioData track(DataHolder h, String file) {
        for (AudioData d : h.getListMusicById().values()) if (d.getData().endsWith(file)) return d;
        return null;
    }

    /** MediaStore as it answers an app without storage permission. */
    public static class Refusing extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { throw new SecurityException("READ_EXTERNAL_STORAGE"); }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Threads still parked in a loader's Looper.loop(), after up to 2 s for them to end. */
    static int loaderThreadsLeft() throws Exception {
        int left = 0;
        for (int i = 0; i < 20; i++, Thread.sleep(100)) {
            left = 0;
            for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
                String s = Arrays.toString(st);
                if (s.contains("Looper.loop") && s.contains("DataHolder")) left++;
            }
            if (left == 0) break;
        }
        return left;
    }

    /**
     * loadData runs twice: the sizes of 4 show a second load rebuilds the groups rather than
     * appending to them.
     */
    @Test public void loadDataGroupsByNameFolderArtistAlbum() throws Exception {
        DataHolder h = new DataHolder();
        h.loadData(app, db);
        h.loadData(app, db);
        assertEquals("the loaders' threads end", 0, loaderThreadsLeft());
        assertEquals(4, h.getListMusicById().size());
        assertEquals(4, h.getListMusicAllSorted().size());
        // first letter of the title, upper-cased; a digit goes under "other"
        assertEquals(new HashSet<>(Arrays.asList("A", "B", "C", "other")), h.getListMusicByName().keySet());
        assertEquals("alpha", h.getListMusicByName().get("A").get(0).getDisplayName());
        assertEquals(1, h.getListMusicByFolder().get(a.getPath()).size());
        List<AudioData> inB = h.getListMusicByFolder().get(b.getPath());
        // Folder B is ordered by display name: "1", "Bravo", "Charlie".
        assertEquals(Arrays.asList("1", "Bravo", "Charlie"), Arrays.asList(inB.get(0).getDisplayName(), inB.get(1).getDisplayName(), inB.get(2).getDisplayName()));
        assertEquals(2, h.getListMusicByArtist().get("X").size());
        // Only 1.wav lacks an artist; c3.wav is "Y".
        assertEquals(1, h.getListMusicByArtist().get("Unknown").size());
        assertEquals(2, h.getListMusicByAlbum().get("P").size());
        assertEquals(1, h.getListMusicByAlbum().get("Q").size());
        // art: album P's picture reaches b2 too; folder B starts with "null" (1.wav) and takes b2's
        String art = h.getFolderArtByAlbum().get("P");
        assertArrayEquals(ART, Files.readAllBytes(new File(art).toPath()));
        assertEquals(art, h.getFolderArtByFolder().get(b.getPath()));
        assertEquals(art, h.getFolderArtByArtist().get("X"));
        // A group without art holds the string "null", not a null reference.
        assertEquals("null", h.getFolderArtByAlbum().get("Q"));
        assertEquals("null", h.getFolderArtByArtist().get("Unknown"));
        assertEquals(100, track(h, "1.wav").getDuration());
        assertEquals(200, track(h, "c3.wav").getDuration());
        // Ten frames of about 26.12 ms each give 261, within 2 ms.
        assertEquals(261, track(h, "a1.mp3").getDuration(), 2);
    }

    @Test public void ratingsOnlyForLikedTracksStillPresent() throws Exception {
        // get(1) is whichever track MediaUtils lists second; its id is the one that must get the
        // rating.
        long id = MediaUtils.INSTANCE.getAllMusic(app).get(1).getId();
        ArrayList<Favorite> favs = Favorite.getInstance(db.favoriteDao());
        favs.add(new Favorite(id, 1, 4f, null, null));
        // Id 999 matches no track, so its rating reaches no AudioData.
        favs.add(new Favorite(999, 1, 5f, null, null));
        Favorite.refreshLiked();
        DataHolder h = new DataHolder();
        h.loadData(app, db);
        assertEquals(4f, h.getListMusicById().get(id).getRating(), 0);
    }

    /**
     * After c3.wav is deleted from the provider, the reload drops it from the id map. Its "C" and
     * "Y" groups stay as empty lists rather than disappearing.
     */
    @Test public void deletedTrackLeavesEmptyGroupOnReload() throws Exception {
        DataHolder h = new DataHolder();
        h.loadData(app, db);
        AudioData c = track(h, "c3.wav");
        assertEquals(1, app.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getId()), null, null));
        h.loadData(app, db);
        assertEquals(3, h.getListMusicById().size());
        assertTrue(h.getListMusicByName().get("C").isEmpty());
        assertTrue(h.getListMusicByArtist().get("Y").isEmpty());
    }

    @Test public void aFailingScanEndsLoadDataInsteadOfHanging() throws Exception {
        Robolectric.setupContentProvider(Refusing.class, "media");
        // The load runs on its own thread with a 10 s limit, so a hang fails with TimeoutException
        // instead of blocking the suite. ExecutionException shows the scan's exception reached
        // loadData's caller.
        Future<?> load = Executors.newSingleThreadExecutor().submit(() -> { new DataHolder().loadData(app, db); return null; });
        try {
            load.get(10, TimeUnit.SECONDS);
            fail("the refused scan reaches the caller");
        } catch (ExecutionException expected) {
        }
    }

    @Test public void musicByIdAndRemovalByPathOrFolder() throws Exception {
        AudioData listed = null;
        for (AudioData d : MediaUtils.INSTANCE.getAllMusic(app)) if (d.getData().endsWith("b2.mp3")) listed = d;
        // The lookup by id must give the same path, album id and artist id as the full listing.
        AudioData c = MediaUtils.INSTANCE.getAllMusicByID(app, listed.getId());
        assertEquals(listed.getData(), c.getData());
        assertEquals(listed.getAlbumId(), c.getAlbumId());
        assertEquals(listed.getArtistId(), c.getArtistId());
        assertNotEquals((Long) c.getId(), c.getAlbumId());

        // paths outside an "sdcard" segment are used as they are
        MediaUtils.INSTANCE.delFileFromMediaStore(app, c.getData());
        assertNull(MediaUtils.INSTANCE.getAllMusicByID(app, c.getId()));
        // Removing folder B's path drops its remaining two tracks, leaving only a1.mp3.
        MediaUtils.INSTANCE.delFileFromMediaStore(app, b.getPath());
        assertEquals(1, MediaUtils.INSTANCE.getAllMusic(app).size());
        // Listing a folder that doesn't exist gives an empty list, not an exception.
        assertTrue(FileUtility.INSTANCE.listAllFileInFolder(new File(b, "missing").getPath()).isEmpty());
    }
}
