/*
 * Builds in-memory indexes of the device's audio tracks. loadData starts three background tasks
 * through asyn: one reads the track list, one gets the Favorite instance and fills album and
 * artist details keyed by id, and one gets the Playlist instance. The calling thread polls a
 * shared counter until all three have counted in. It then regroups every track by first letter,
 * folder, artist and album, and picks one art path per group. Last it builds a letter-ordered full
 * list, refreshes playlists and copies ratings from liked tracks; the companion hands out one
 * lazily made instance.
 */
package com.ixvodex.media.setting

import android.content.Context
import android.os.Looper
import android.text.TextUtils
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.media.MediaUtils
import com.ixvodex.media.setting.model.AppDatabase
import com.ixvodex.media.setting.model.Favorite
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.asyn
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class DataHolder {

    companion object {

        private var _instance: DataHolder? = null

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): DataHolder {
            if (_instance == null) {
                _instance = DataHolder()
            }
            return _instance!!
        }

        /**
         * JvmName renames the getter, since its default JVM name getInstance would clash with the
         * function above.
         */
        val instance: DataHolder @JvmName("instance") get() = getInstance()
    }

    /**
     * Lists in these maps are emptied on each load but their keys are never removed, so a key from
     * an earlier load can remain with an empty list.
     */
    var listMusicByName = HashMap<String, ArrayList<AudioData>>()
    var listMusicByArtist = HashMap<String, ArrayList<AudioData>>()
    var listMusicByAlbum = HashMap<String, ArrayList<AudioData>>()
    var listMusicByFolder = HashMap<String, ArrayList<AudioData>>()
    var listMusicById = HashMap<Long, AudioData>()
    var listMusicAllSorted = ArrayList<AudioData>()
    /**
     * One art path per group key; the string "null" marks a track without art. These maps are not
     * cleared between loads.
     */
    var folderArtByArtist = HashMap<String, String>()
    var folderArtByAlbum = HashMap<String, String>()
    var folderArtByFolder = HashMap<String, String>()

    /**
     * Filled by the second loader and read only while tracks are merged below.
     */
    private var listAlbum = HashMap<Long, AudioData>()
    private var listArtist = HashMap<Long, AudioData>()


    /**
     * Only ASCII letters pass, so an accented letter or a digit is grouped under "other".
     */
    private fun Char.isLatinLetter(): Boolean {
        return this in 'A'..'Z' || this in 'a'..'z'
    }

    /**
     * The caller's thread sleeps in 100 ms steps until all three loaders count in, so this returns
     * no sooner than the slowest loader.
     */
    fun loadData(context: Context, appDatabase: AppDatabase) {
        val finishedLoaders = AtomicInteger(0)
        // Set by the first loader and read after the wait; if getAllMusic throws, it stays null
        // and the !! below throws NullPointerException.
        var listMusicFromSystem: ArrayList<AudioData>? = null
        asyn {
            if (Looper.myLooper() == null) Looper.prepare()
            try {
                listMusicFromSystem = MediaUtils.getAllMusic(context)
            } finally {
                // The counter is bumped even when the loader throws, so the caller never waits
                // forever. The looper is told to quit first, so loop() only runs what is already
                // queued and the pool thread is freed; a reused thread keeps its looper.
                finishedLoaders.incrementAndGet()
            }
            Looper.myLooper()!!.quitSafely()
            Looper.loop()
        }
        asyn {
            if (Looper.myLooper() == null) Looper.prepare()
            try {
                Favorite.getInstance(appDatabase.favoriteDao())
                // Cleared before refilling so ids from a previous load do not linger.
                listAlbum.clear()
                listArtist.clear()
                listAlbum.putAll(MediaUtils.getAlbumInformation(context))
                listArtist.putAll(MediaUtils.getArtistInformation(context))
            } finally {
                finishedLoaders.incrementAndGet()
            }
            Looper.myLooper()!!.quitSafely()
            Looper.loop()
        }

        asyn {
            if (Looper.myLooper() == null) Looper.prepare()
            try {
                Playlist.getInstance(appDatabase.playlistDao())
            } finally {
                finishedLoaders.incrementAndGet()
            }
            Looper.myLooper()!!.quitSafely()
            Looper.loop()
        }

        // Wait until all three loaders have finished
        while (finishedLoaders.get() < 3) {
            Thread.sleep(100)
        }
        listMusicByName.forEach { it.value.clear() }
        listMusicByArtist.forEach { it.value.clear() }
        listMusicByAlbum.forEach { it.value.clear() }
        listMusicByFolder.forEach { it.value.clear() }
        listMusicById.clear()
        listMusicAllSorted.clear()

        listMusicFromSystem!!.forEach { data ->
            listMusicById[data.id] = data
            val album = listAlbum[data.albumId]
            val artist = listArtist[data.artistId]
            if (album != null) {
                data.album = album.album
                data.albumArt = album.albumArt
            } else {
                // "Unknown" and the string "null" are the same fallbacks the art-picking steps
                // below compare against.
                data.album = "Unknown"
                data.albumArt = "null"
            }
            data.artist = artist?.artist ?: "Unknown"
            if (TextUtils.isEmpty(data.displayName)) data.displayName = "Unknown"


            // displayName was just made non-empty, so index 0 exists. Example: "Zebra" gives "Z",
            // "apple" gives "A", "1999" gives "other".
            val keyAlphabet = data.displayName!![0].toString()
            val key = if (!data.displayName!![0].isLatinLetter()) {
                "other"
            } else {
                keyAlphabet.toUpperCase()
            }

            val nameGroup = if (!listMusicByName.containsKey(key)) ArrayList<AudioData>().apply {
                listMusicByName[key] = this
            } else {
                listMusicByName[key]!!
            }
            nameGroup.add(data)

            // Groups by parent directory, e.g. "/music/rock/a.mp3" goes under "/music/rock".
            val folder = File(data.data).parent
            val folderGroup = if (!listMusicByFolder.containsKey(folder)) ArrayList<AudioData>().apply {
                listMusicByFolder[folder] = this
            } else {
                listMusicByFolder[folder]!!
            }
            folderGroup.add(data)
            // The first track sets the group's art; a later track replaces it only if the stored
            // value is "null" and its own art is not, so real art once set is kept.
            val folderArt = folderArtByFolder[folder]
            if (folderArt == null) {
                folderArtByFolder[folder] = data.albumArt!!
            } else if (folderArt == "null" && data.albumArt != "null") {
                folderArtByFolder[folder] = data.albumArt!!

            }

            // artist and album were set to non-null values above, so the ?: fallbacks here never
            // apply.
            val artistGroup = if (!listMusicByArtist.containsKey(data.artist)) ArrayList<AudioData>().apply {
                listMusicByArtist[data.artist?: "Unknown"] = this
            } else {
                listMusicByArtist[data.artist]!!
            }
            val artistArt = folderArtByArtist[data.artist!!]
            if (artistArt == null) {
                folderArtByArtist[data.artist!!] = data.albumArt!!
            }
            else if (artistArt  == "null" && data.albumArt != "null") {
                folderArtByArtist[data.artist!!] = data.albumArt!!
            }
            artistGroup.add(data)

            val albumGroup = if (!listMusicByAlbum.containsKey(data.album)) ArrayList<AudioData>().apply {
                listMusicByAlbum[data.album?: "Unknown"] = this
            } else {
                listMusicByAlbum[data.album]!!
            }
            val albumGroupArt = folderArtByAlbum[data.album!!]
            if ( albumGroupArt == null) {
                folderArtByAlbum[data.album!!] = data.albumArt!!
            }
            else if (albumGroupArt    == "null" && data.albumArt != "null") {
                folderArtByAlbum[data.album!!] = data.albumArt!!
            }
            albumGroup.add(data)
        }

        // Groups are appended in key order ("A" to "Z", then "other"), and each group keeps scan order.
        listMusicByName.keys.sorted().forEach { listMusicAllSorted.addAll(listMusicByName[it]!!) }
        // Runs only after listMusicById is rebuilt, so each refresh sees the current tracks.
        Playlist.getInstance(null).forEach { it.refresh() }
        // Liked tracks whose id is not among the scanned tracks are skipped; matching ones get
        // their stored rate.
        Favorite.likedTracks.forEach {
            val track = listMusicById[it.id]
            if (track != null) {
                listMusicById[it.id]!!.rating = it.rate
            }

        }

    }

}
