/*
 * Stand-in for the Android host's MediaStore. Under Robolectric no media provider runs, so this
 * ContentProvider, registered for the "media" authority (Robolectric.setupContentProvider(
 * MediaStoreProvider::class.java, "media")), serves the audio (.mp3, .wav, .m4a) and video
 * (.mp4, .3gp) files under `folder`.
 * Every column is computed from the files: duration from the WAV, MP3 or MP4 header; title,
 * artist, album and album art from ID3v2 or RIFF INFO tags, else the title is the file name.
 * Albums and artists get ids that group equal names. Rows live in an in-memory SQLite database,
 * so callers' selection, selectionArgs and sortOrder apply as written; delete removes the row.
 */
package com.ixvodex.media.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import java.io.File
import java.io.RandomAccessFile

class MediaStoreProvider : ContentProvider() {
    companion object {
        /** The folder served; set before the first query. */
        @JvmStatic
        var folder: File? = null
        private val AUDIO = setOf("mp3", "wav", "m4a")
        private val VIDEO = setOf("mp4", "3gp")
    }

    private class Tags(var title: String?, var artist: String? = null, var album: String? = null,
                       var art: ByteArray? = null, var duration: Long = 0)

    private val db: SQLiteDatabase by lazy { scan() }

    override fun onCreate() = true

    // content://media/external/file, .../audio/media, .../audio/albums, .../audio/artists,
    // .../video/media, .../images/media
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val seg = uri.pathSegments
        // Any segment after the table is ignored, so .../audio/media/5 returns every audio row
        // where MediaStore returns only row 5; the volume segment selects nothing either.
        val table = if (seg[1] == "file") "files" else seg[1] + "_" + seg[2]
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder)
    }

    /**
     * Ignores selection and selectionArgs, deleting only the row whose _id is the last path
     * segment, and notifies no observer; MediaStore applies the selection and notifies.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
            db.delete("files", "_id=?", arrayOf(uri.lastPathSegment))

    /**
     * Always null, where MediaStore gives a MIME type for its tables.
     */
    override fun getType(uri: Uri): String? = null

    /**
     * Throws, where MediaStore inserts a row.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("insert")

    /**
     * Throws, where MediaStore updates matching rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
            throw UnsupportedOperationException("update")

    private fun scan(): SQLiteDatabase {
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files(_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, _size INTEGER, date_added INTEGER, duration INTEGER, media_type INTEGER, album TEXT, album_id INTEGER, artist TEXT, artist_id INTEGER, album_art TEXT)")
        db.execSQL("CREATE VIEW audio_media AS SELECT * FROM files WHERE media_type=2")
        db.execSQL("CREATE VIEW video_media AS SELECT * FROM files WHERE media_type=3")
        // Always empty, as the scan stores only audio and video rows; MediaStore also lists
        // images.
        db.execSQL("CREATE VIEW images_media AS SELECT * FROM files WHERE media_type=1")
        // minyear and maxyear are always NULL and columns such as numsongs are absent, so a
        // projection naming them fails; MediaStore fills both years and has numsongs.
        db.execSQL("CREATE VIEW audio_albums AS SELECT album_id AS _id, album, MIN(artist) AS artist, MAX(album_art) AS album_art, NULL AS minyear, NULL AS maxyear FROM audio_media GROUP BY album_id")
        db.execSQL("CREATE VIEW audio_artists AS SELECT artist_id AS _id, artist FROM audio_media GROUP BY artist_id")
        var id = 0L
        folder!!.walk().filter { it.isFile }.sorted().forEach { f ->
            val ext = f.extension.lowercase()
            val type = if (ext in AUDIO) 2 else if (ext in VIDEO) 3 else return@forEach
            val t = Tags(f.nameWithoutExtension)
            try {
                RandomAccessFile(f, "r").use {
                    when (ext) { "wav" -> wav(it, t); "mp3" -> mp3(it, t); else -> mp4(it, 0, it.length(), t) }
                }
            } catch (e: Exception) {
                // a truncated or unknown header leaves what was read so far
            }
            id++
            var artPath: String? = null
            if (t.art != null) {
                val art = File(context!!.cacheDir, "albumthumbs/$id")
                art.parentFile!!.mkdirs()
                art.writeBytes(t.art!!)
                artPath = art.path
            }
            val v = ContentValues()
            v.put("_id", id)
            v.put("_data", f.path)
            v.put("_display_name", f.name)
            v.put("title", t.title)
            v.put("_size", f.length())
            v.put("date_added", f.lastModified() / 1000)
            v.put("duration", t.duration)
            v.put("media_type", type)
            v.put("album", t.album)
            v.put("artist", t.artist)
            v.put("album_art", artPath)
            db.insert("files", null, v)
        }
        db.execSQL("UPDATE files SET album_id = (SELECT MIN(_id) FROM files f WHERE f.album IS files.album), artist_id = (SELECT MIN(_id) FROM files f WHERE f.artist IS files.artist)")
        return db
    }

    private fun RandomAccessFile.id(): String {
        val b = ByteArray(4)
        readFully(b)
        return String(b, Charsets.ISO_8859_1)
    }

    private fun RandomAccessFile.le32() = Integer.reverseBytes(readInt()).toLong() and 0xffffffffL

    private fun wav(r: RandomAccessFile, t: Tags) {
        var byteRate = 0L
        var dataSize = 0L
        var p = 12L
        while (p + 8 <= r.length()) {
            r.seek(p)
            val id = r.id()
            val size = r.le32()
            when (id) {
                "fmt " -> { r.skipBytes(8); byteRate = r.le32() }
                "data" -> dataSize = size
                "LIST" -> if (r.id() == "INFO") {
                    while (r.filePointer + 8 <= p + 8 + size) {
                        val sub = r.id()
                        val b = ByteArray(r.le32().toInt())
                        r.readFully(b)
                        if (b.size % 2 == 1) r.skipBytes(1)
                        val s = String(b, Charsets.UTF_8).trimEnd('\u0000')
                        when (sub) { "INAM" -> t.title = s; "IART" -> t.artist = s; "IPRD" -> t.album = s }
                    }
                }
            }
            p += 8 + size + size % 2
        }
        if (byteRate > 0) t.duration = dataSize * 1000 / byteRate
    }

    private fun mp4(r: RandomAccessFile, from: Long, to: Long, t: Tags) {
        var p = from
        while (p + 8 <= to) {
            r.seek(p)
            var size = r.readInt().toLong() and 0xffffffffL
            val type = r.id()
            var header = 8
            if (size == 1L) { size = r.readLong(); header = 16 } else if (size == 0L) size = to - p
            if (type == "moov") mp4(r, p + header, p + size, t)
            if (type == "mvhd") {
                val version = r.read()
                r.skipBytes(if (version == 1) 19 else 11)
                val scale = r.readInt()
                val duration = if (version == 1) r.readLong() else r.readInt().toLong() and 0xffffffffL
                t.duration = duration * 1000 / scale
            }
            if (size < 8) return
            p += size
        }
    }

    private fun syncsafe(b: ByteArray, o: Int) =
            (b[o].toInt() and 0x7f shl 21) or (b[o + 1].toInt() and 0x7f shl 14) or (b[o + 2].toInt() and 0x7f shl 7) or (b[o + 3].toInt() and 0x7f)

    private fun int32(b: ByteArray, o: Int) =
            (b[o].toInt() and 0xff shl 24) or (b[o + 1].toInt() and 0xff shl 16) or (b[o + 2].toInt() and 0xff shl 8) or (b[o + 3].toInt() and 0xff)

    private fun mp3(r: RandomAccessFile, t: Tags) {
        var start = 0L
        val h = ByteArray(10)
        r.seek(0)
        r.readFully(h)
        if (String(h, 0, 3, Charsets.ISO_8859_1) == "ID3") {
            val tag = ByteArray(syncsafe(h, 6))
            r.readFully(tag)
            if (h[3] >= 3) id3(tag, h[3].toInt(), t)
            start = 10L + tag.size + (if (h[5].toInt() and 0x10 != 0) 10 else 0)
        }
        r.seek(start)
        val b = ByteArray(4096)
        val n = r.read(b)
        var i = 0
        while (i + 4 <= n && !(b[i] == 0xff.toByte() && b[i + 1].toInt() and 0xe0 == 0xe0)) i++
        if (i + 4 > n) return
        // MPEG audio layer III frame header: version, bit rate and sample rate
        val version = b[i + 1].toInt() shr 3 and 3
        val mpeg1 = version == 3
        val kbps = (if (mpeg1) intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
                    else intArrayOf(0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160))[b[i + 2].toInt() shr 4 and 15]
        val rate = intArrayOf(44100, 48000, 32000)[b[i + 2].toInt() shr 2 and 3] / (if (mpeg1) 1 else if (version == 2) 2 else 4)
        val mono = b[i + 3].toInt() shr 6 and 3 == 3
        // A Xing/Info header (VBR encoders) gives the frame count after the side information
        val x = i + 4 + if (mpeg1) (if (mono) 17 else 32) else (if (mono) 9 else 17)
        val xing = x + 12 <= n && String(b, x, 4, Charsets.ISO_8859_1).let { it == "Xing" || it == "Info" }
        if (xing && b[x + 7].toInt() and 1 != 0) {
            t.duration = int32(b, x + 8).toLong() * (if (mpeg1) 1152 else 576) * 1000 / rate
        } else if (kbps > 0) {
            t.duration = (r.length() - start - i) * 8 / kbps
        }
    }

    private fun id3(tag: ByteArray, version: Int, t: Tags) {
        var p = 0
        while (p + 10 <= tag.size && tag[p] != 0.toByte()) {
            val id = String(tag, p, 4, Charsets.ISO_8859_1)
            val size = if (version == 4) syncsafe(tag, p + 4) else int32(tag, p + 4)
            val o = p + 10
            p = o + size
            if (size < 1 || p > tag.size) return
            val charset = when (tag[o].toInt()) { 0 -> Charsets.ISO_8859_1; 1 -> Charsets.UTF_16; 2 -> Charsets.UTF_16BE; else -> Charsets.UTF_8 }
            val text = { String(tag, o + 1, size - 1, charset).trimEnd('\u0000') }
            when (id) {
                "TIT2" -> t.title = text()
                "TPE1" -> t.artist = text()
                "TALB" -> t.album = text()
                "APIC" -> {
                    // encoding, MIME type, NUL, picture type, description, NUL (two in UTF-16), data
                    var q = o + 1
                    while (tag[q] != 0.toByte()) q++
                    q += 2
                    val wide = charset == Charsets.UTF_16 || charset == Charsets.UTF_16BE
                    while (tag[q] != 0.toByte() || (wide && tag[q + 1] != 0.toByte())) q += if (wide) 2 else 1
                    q += if (wide) 2 else 1
                    t.art = tag.copyOfRange(q, p)
                }
            }
        }
    }
}
