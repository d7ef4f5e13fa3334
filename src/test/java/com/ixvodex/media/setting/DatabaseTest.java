/*
 * Builds a Room AppDatabase that allows main-thread queries and clears the static instance fields
 * of Setting and EqSetting by reflection. Each getInstance call then seeds its rows into this
 * test's database. The tests write through each DAO and read back: the default settings row, the
 * equalizer presets, liked and recently listened Favorite rows, and playlist rows whose song list
 * is kept as a string.
 */
package com.ixvodex.media.setting;

import static org.junit.Assert.*;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.ixvodex.media.media.AudioData;
import com.ixvodex.media.setting.model.*;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each DAO of the Room-built AppDatabase reads back what it wrote. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseTest {
    AppDatabase db;

    @Before public void setUp() throws Exception {
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "database").allowMainThreadQueries().build();
        // Clearing the cached singletons makes getInstance build a new one against this database
        // instead of returning an earlier one.
        for (Class<?> c : new Class<?>[]{Setting.class, EqSetting.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test public void settingDefaultRowIsStoredAndUpdated() {
        // getInstance writes the default row, which is read back here: bass gain 8, speed 1,
        // equalizer on, no current song (-1) and an empty folder name.
        Setting s = Setting.getInstance(db.settingDao());
        Setting r = db.settingDao().instance();
        assertEquals(8, r.bassGain);
        assertEquals(1f, r.playbackSpeed, 0);
        assertTrue(r.eqEnable);
        assertEquals(-1, r.currentSong);
        assertEquals("", r.currentFolderName);
        s.currentFolderName = null;
        s.currentSong = 42;
        s.fadeInFadeOut = true;
        db.settingDao().update(s);
        r = db.settingDao().instance();
        // A null folder name is stored as null, not turned back into "".
        assertNull(r.currentFolderName);
        assertEquals(42, r.currentSong);
        assertTrue(r.fadeInFadeOut);
    }

    @Test public void eqPresetsAreSeeded() {
        EqSetting.getInstance(db.eqSettingDao());
        // Sixteen presets are seeded; id 5 is "Treble", and id 17 does not exist, so getEq returns
        // null.
        assertEquals(16, db.eqSettingDao().all().length);
        EqSetting treble = db.eqSettingDao().getEq(5);
        assertEquals("Treble", treble.getName());
        assertEquals(8f, treble.getEq16k(), 0);
        assertTrue(EqSetting.checkDefault(treble));
        assertNull(db.eqSettingDao().getEq(17));
    }

    @Test public void favoriteRateAndListenTime() throws Exception {
        Date t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2020-05-06 07:08:09");
        // Only the first row has a non-zero rate, so only it counts as liked; both rows count as
        // recent listens, even the one with no date.
        db.favoriteDao().insertAll(new Favorite(7, 3, 4.5f, t, "/art"), new Favorite(8, 1, 0f, null, null));
        Favorite[] liked = db.favoriteDao().listLiked();
        assertEquals(1, liked.length);
        assertEquals(4.5f, liked[0].rate, 0);
        assertEquals(t, liked[0].lastListen);
        assertEquals(3, liked[0].listenCount);
        // Dropping the rate to 0 and updating removes the row from the liked list.
        liked[0].rate = 0;
        db.favoriteDao().update(liked[0]);
        assertEquals(0, db.favoriteDao().listLiked().length);
        assertEquals(2, db.favoriteDao().listRecentListen().length);
    }

    @Test public void playlistSongListAndFavoriteRow() {
        Playlist fav = new Playlist(1, "Favorite", "", new Date(), new Date());
        // insert returns the row id; the Favorite row is given id 1 explicitly.
        assertEquals(1, db.playlistDao().insert(fav));
        // The next row takes id 2, and its list string is split by listId into ids 3 and 5.
        long mix = db.playlistDao().insert(new Playlist("Mix", "3¥¥5", null, new Date()));
        assertEquals(2, mix);
        // getListFavorite reads the list column of the Favorite row: "" at first, then "9" after
        // the update.
        assertEquals("", db.playlistDao().getListFavorite());
        fav.list = "9";
        db.playlistDao().update(fav);
        assertEquals("9", db.playlistDao().getListFavorite());
        Playlist[] all = db.playlistDao().all();
        assertArrayEquals(new Long[]{3L, 5L}, all[1].listId());
        assertNull(all[1].lastListen);
        // Deleting by the row read back leaves only the Favorite row.
        db.playlistDao().delete(all[1]);
        assertEquals(1, db.playlistDao().all().length);

        // the live list handed back keeps its songs
        all[0].playlistDao = db.playlistDao();
        AudioData song = new AudioData();
        song.setId(3);
        all[0].setList(new ArrayList<>(Collections.singletonList(song)));
        // The list passed to setList here is the same object that listAudioData returned, yet it
        // still holds the song with id 3 afterwards.
        all[0].setList(all[0].listAudioData());
        assertEquals(Collections.singletonList(song), all[0].listAudioData());
    }
}
