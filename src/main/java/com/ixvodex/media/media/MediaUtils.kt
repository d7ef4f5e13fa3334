/*
 * Keeps the Android MediaStore in line with files on disk and reads media lists back from it.
 * Adding goes through scanWithPath, which re-roots sdcard paths onto external storage before
 * asking MediaScannerConnection to scan them. Removal looks a path up by its DATA column and
 * deletes the matching row from the image, audio or video table, and a move is a removal of the
 * old path followed by a scan of the new one. The query methods turn cursor rows into AudioData,
 * VideoData and ImageData objects, each run synchronously through CursorLoader.loadInBackground,
 * while getMediaFormat fills codec details of one AudioData from the file itself.
 */
package com.ixvodex.media.media

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.CursorLoader
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import com.ixvodex.media.file.FileUtility
import com.ixvodex.media.setting.DataHolder

import java.io.File
import java.io.FileInputStream
import java.io.IOException

@SuppressLint("Recycle")
object MediaUtils{

    /**
     * A directory is expanded into the list FileUtility.listAllFileInFolder returns and scanned in
     * one call; if listing throws IOException nothing is scanned. isDirectory reads the disk, so a
     * path that does not exist is scanned as a single file.
     */
    fun addFileToMediaStore(context: Context, path : String) {
        val file =File(path)
        if (file.isDirectory) {
            try {
                var listOfFiles = FileUtility.listAllFileInFolder(path)
                scanWithPath(context, listOfFiles.toTypedArray())
            } catch (io: IOException) {
                io.printStackTrace()
            }

        } else {
            scanWithPath(context, arrayOf(path))
        }
    }

    /**
     * Removes the row whose DATA equals the corrected path, trying the image table, then audio,
     * then video, and stopping at the first table where a row was deleted; a path found in none of
     * them changes nothing.
     */
    private fun _delFileFromMediaStore(context: Context, path: String) {
        var correctedPath = convertToCorrectSdcardPath(path);
        if (deleteFileFromMediaStore(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, correctedPath)) {
            println("Delete : " + correctedPath + " from image data")
            return
        }
        if (deleteFileFromMediaStore(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, correctedPath)) {
            println("Delete : " + correctedPath + " from audio data")
            return
        }
        if (deleteFileFromMediaStore(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, correctedPath)) {
            println("Delete : " + correctedPath + " from video data")
        }
    }

    /**
     * A directory is expanded through FileUtility and each listed path removed one by one; a
     * listing failure is printed and stops the whole removal. Because isDirectory checks the disk,
     * a folder already deleted or renamed is handled as a single path.
     */
    fun delFileFromMediaStore(context: Context, path: String) {
        if (File(path).isDirectory) {
            try {
                val listOfFiles = FileUtility.listAllFileInFolder(path)
                for (file in listOfFiles) {
                    _delFileFromMediaStore(context, file)
                }
            } catch (io: IOException) {
                io.printStackTrace()
            }

            return
        }
        _delFileFromMediaStore(context, path)
    }

    /**
     * Treats a move or rename as delete then add: rows for oldPath are removed before newPath is
     * scanned. The scan is asynchronous, so rows for the new path can appear after this returns.
     */
    fun changeStateFileFromMediaStore(context: Context,oldPath: String, newPath: String) {
        delFileFromMediaStore(context, oldPath)
        addFileToMediaStore(context, newPath)
    }

    // Re-roots the part of the path after the "sdcard" segment onto the external storage directory
    fun convertToCorrectSdcardPath(path: String) : String{
        // Example: with external storage at /storage/emulated/0, /mnt/sdcard/Music/a.mp3 gives
        // /storage/emulated/0/Music/a.mp3. A path without "sdcard" is kept as it is. A path with no
        // "/" after "sdcard" makes substring(-1) throw.
        if (path.indexOf("sdcard", 0) < 0) return path
        var index = path.indexOf("/", path.indexOf("sdcard", 0))
        var sdcard_folder = Environment.getExternalStorageDirectory().toString()
        println(sdcard_folder + path.substring(index))
        return sdcard_folder + path.substring(index)
    }

    /**
     * Looks up the _ID of the row whose DATA equals path and deletes that one row through its id
     * URI, returning true only when the delete reports at least one row. The Images constants name
     * the shared _id and _data columns, so the same query works on the audio and video tables.
     * Only the first matching row is removed, and a null cursor from query throws at the !!.
     */
    @SuppressLint("MissingPermission")
    private fun deleteFileFromMediaStore( context: Context,  contentUri :Uri, path: String):Boolean {
        var projection = arrayOf(MediaStore.Images.Media._ID)
        var selection = MediaStore.Images.Media.DATA + "=?"

        var mediaCursor : Cursor = context.contentResolver.query(contentUri, projection, selection, arrayOf(path),null)!!
        if(mediaCursor.count > 0) {
           mediaCursor.moveToFirst()
            var id :Long  =  mediaCursor.getLong(0)
            var itemUri = ContentUris.withAppendedId (contentUri, id)
            var rowsDeleted : Int = context.contentResolver.delete(itemUri, null,null)
            mediaCursor.close()
            return (rowsDeleted > 0)
        }
        mediaCursor.close()
        return false
    }
    fun scanSDCard( context: Context){
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
    }

    /**
     * correct_list is the same array as pathes, so the caller's array is rewritten in place with
     * the converted paths. Null mime types let the scanner take the type from each file extension,
     * and the empty callback means no scan result is reported back.
     */
    fun scanWithPath(context: Context, pathes: Array<String>){
        var correct_list = pathes
        for ( i in correct_list.indices)
            correct_list[i] = MediaUtils.convertToCorrectSdcardPath(correct_list[i])

        val callback = MediaScannerConnection.OnScanCompletedListener { _, _ -> }
        MediaScannerConnection.scanFile(context, correct_list, null, callback );
    }


    /**
     * Reads every row of the external audio table into AudioData, sorted by DISPLAY_NAME in the
     * query. Columns are read by position 0 to 8 of projection, so the two must change together. A
     * null or empty cursor yields an empty list.
     */
    fun getAllMusic(context: Context): ArrayList<AudioData> {

        val list_media = ArrayList<AudioData>()

        val projection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.TITLE)

        val selection = null
        val selectionArgs = null

        val sortOrder = MediaStore.Audio.Media.DISPLAY_NAME + " ASC"
        val contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val cursorLoader = CursorLoader(
                context,
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )

        val cursor = cursorLoader.loadInBackground()
        if (cursor != null && cursor.count > 0) {

            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val data = cursor.getString(1)
                val date = cursor.getLong(2)
                val size = cursor.getInt(4)
                val duration = cursor.getInt(5)
                val albumId = cursor.getLong(6)
                val artistId = cursor.getLong(7)
                // Title first, then the display name, then the file name
                var display_name : String? = cursor.getString(8)
                // An empty title falls through to the display name, but an empty display name is
                // kept; only null reaches the file name. Example: title "" and display name
                // "a.mp3" gives "a.mp3"; both null with data /x/b.mp3 gives "b".
                if (display_name == null || display_name == "")
                    display_name = cursor.getString(3)
                if (display_name == null)
                    display_name = File(data).nameWithoutExtension

                val audio = AudioData()

                audio.id = id
                audio.data = data
                audio.dateAdd = date
                audio.size = size
                audio.duration = duration
                audio.albumId = albumId
                audio.artistId = artistId
                audio.displayName = display_name;

                list_media.add(audio)
            }
            cursor.close()
        } else cursor?.close()
        return list_media
    }

    /**
     * Queries the general Files table filtered to the video media type, oldest DATE_ADDED first,
     * reading columns by position. displayName may stay null, since no fallback is applied here.
     */
    fun getAllVideo(context: Context): ArrayList<VideoData> {

        val list_media = ArrayList<VideoData>()

        val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION)

        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        val selectionArgs = null

        val sortOrder = MediaStore.Video.Media.DATE_ADDED + " ASC"
        val contentUri = MediaStore.Files.getContentUri("external")
        val cursorLoader = CursorLoader(
                context,
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )

        val cursor = cursorLoader.loadInBackground()
        if (cursor != null && cursor.count > 0) {

            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val data = cursor.getString(1)
                val date = cursor.getLong(2)
                val display_name : String? = cursor.getString(3)
                val size = cursor.getInt(4)
                val duration = cursor.getInt(5)

                val mediaVideo  : VideoData= VideoData()

                mediaVideo.id = id
                mediaVideo.data = data
                mediaVideo.dateAdd = date
                mediaVideo.displayName = display_name;
                mediaVideo.size = size
                mediaVideo.duration = duration

                list_media.add(mediaVideo)
            }
            cursor.close()
        } else cursor?.close()
        return list_media
    }

    /**
     * Same pattern as getAllVideo with the image media type, reading only id, path, date added and
     * display name.
     */
    fun getAllPhoto(context: Context): ArrayList<ImageData> {

        val list_media = ArrayList<ImageData>()

        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME)

        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        val selectionArgs = null


        val sortOrder = MediaStore.Images.Media.DATE_ADDED + " ASC"
        val contentUri = MediaStore.Files.getContentUri("external")

        val cursorLoader = CursorLoader(
                context,
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )
        val cursor = cursorLoader.loadInBackground()
        if (cursor != null && cursor.count > 0) {

            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val data = cursor.getString(1)
                val date = cursor.getLong(2)
                val display_name : String? = cursor.getString(3);

                val mediaImage  : ImageData= ImageData()

                mediaImage.id = id
                mediaImage.data = data
                mediaImage.dateAdd = date
                mediaImage.displayName = display_name;


                list_media.add(mediaImage)
            }
            cursor.close()
        } else cursor?.close()
        return list_media
    }

    /**
     * Opens data.data through a FileInputStream and reads the format of track 0 only. Each key is
     * read in its own try, so a missing key leaves just that field unchanged; a failure to open
     * the file or get track 0 is printed and leaves data as it was. The extractor and stream are
     * released in finally on every path.
     */
    fun getMediaFormat( data: AudioData){

        val extractor : MediaExtractor  = MediaExtractor()
        val file : File = File(data.data)
        var inputStream : FileInputStream? = null
         try {
             inputStream = FileInputStream(file)
             extractor.setDataSource(inputStream.fd)
             val format : MediaFormat = extractor.getTrackFormat(0)
             if (format != null) {
                 try {
                     // KEY_BIT_RATE is in bits per second, so dividing by 1000 gives kilobits:
                     // 128000 becomes 128.
                     val bit_rate : Double = format.getInteger(MediaFormat.KEY_BIT_RATE) / 1000.0
                     data.bitRate = bit_rate.toInt()
                 }catch ( e : Exception){
                     // Estimate the bit rate from size and duration when the track does not report it
                    val bit_rate : Double = (data.size * 8.0 / data.duration)
                     // With size in bytes and duration in milliseconds, bits per millisecond equal
                     // kilobits per second: 4,000,000 bytes over 250,000 ms gives 128. A zero
                     // duration gives Infinity, which toInt turns into Int.MAX_VALUE, or NaN,
                     // which becomes 0, when size is also zero.
                     data.bitRate = bit_rate.toInt()
                 }
                 try {
                     data.sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                 }catch ( e : Exception){
                 }

                 try {
                    data.chanels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                }catch (e : Exception){
                }
            }
        } catch ( e : Exception){
            e.printStackTrace()
        }finally {
            extractor.release()
            try {
                inputStream?.close()
            } catch (e : Exception){
                e.printStackTrace()
            }

        }
    }

///////////////////////////AUDIO - ARTIST - ALBUM//////////////////////

    fun getAlbumInformation(context: Context): HashMap<Long, AudioData>{
        // Maps album id to an AudioData carrying only albumId, album and albumArt; a later row
        // with the same id replaces the earlier one. Blank album names become "Unknown" and blank
        // art paths the literal text "null", so albumArt is never a null reference here.
        val album_information = HashMap<Long, AudioData>()


        val projection = arrayOf(MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.FIRST_YEAR, MediaStore.Audio.Albums.LAST_YEAR)
        val selection = null
        val selectionArgs = null
        val sortOrder = null

        val contentUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI


        val cursorLoader = CursorLoader(
                context,
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )

        val cursor = cursorLoader.loadInBackground()
        if (cursor != null && cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    val audioData = AudioData()
                    audioData.albumId = cursor.getLong(0)
                    audioData.album = cursor.getString(1)
                    audioData.albumArt = cursor.getString(3)
                    if (audioData.album == null || audioData.album == "") {
                        audioData.album = "Unknown"
                    }
                    if (audioData.albumArt == null || audioData.albumArt == "") {
                        audioData.albumArt = "null"
                    }

                    val id = audioData.albumId!!
                    album_information[id] = audioData
                } while (cursor.moveToNext())
            }
            cursor.close()
        } else cursor?.close()
        return album_information
    }

    /**
     * Same pattern as getAlbumInformation for artists, mapping artist id to an AudioData holding
     * only artistId and artist. The close sits outside the null check inside a try, so a null
     * cursor ends in a caught exception rather than escaping.
     */
    fun getArtistInformation(context: Context): HashMap<Long, AudioData> {

        val artist_information = HashMap<Long, AudioData>()

        val projection = arrayOf(MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST)

        val selection = null
        val selectionArgs = null
        val sortOrder = null

        val contentUri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI


        val cursorLoader = CursorLoader(
                context,
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )


        val cursor = cursorLoader.loadInBackground()
        if (cursor != null && cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    val audioData = AudioData()
                    audioData.artistId = cursor.getLong(0)
                    audioData.artist = cursor.getString(1)
                    if (audioData.artist == null || audioData.artist == "") {
                        audioData.artist = "Unknown"
                    }
                    val id = audioData.artistId!!
                    artist_information[id] = audioData
                } while (cursor.moveToNext())
            }

        }

        try {
            cursor.close()
        } catch (e: Exception) {
        }

        return artist_information
    }

    /**
     * Looks up one audio row in the Files table by _ID; the id is a Long, so only digits reach the
     * selection text. Returns null when no row matches, and moveToNext from the start position
     * reads the first row, ignoring any others.
     */
    @SuppressLint("MissingPermission")
    fun getAllMusicByID(context: Context, id: Long): AudioData? {

        var audioData: AudioData? = null

        val projection = arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.SIZE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Albums.ALBUM_ART)

        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + " AND " + MediaStore.Images.ImageColumns._ID + "=" + id.toString()
        val selectionArgs = null

        val sortOrder = MediaStore.Files.FileColumns.DISPLAY_NAME + " ASC"

        val contentUri = MediaStore.Files.getContentUri("external")

        val cursorLoader = CursorLoader(
                context,
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )

        val mmr = MediaMetadataRetriever()
        val cursor = cursorLoader.loadInBackground()
        if (cursor != null && cursor.count > 0) {

            if (cursor.moveToNext()) {
                audioData = AudioData()
                audioData.id = cursor.getLong(0)
                audioData.data = cursor.getString(1)
                audioData.dateAdd = cursor.getLong(2)
                audioData.displayName = cursor.getString(3)
               audioData.size = cursor.getInt(4)
                audioData.album = cursor.getString(5)
                audioData.albumId = cursor.getLong(6)
                audioData.artist= cursor.getString(7)
                audioData.artistId = cursor.getLong(8)
                audioData.duration = cursor.getInt(9)
                audioData.albumArt = cursor.getString(10)

                // Prefer the album and artist tags stored in the file itself
                try {
                    val uri = Uri.fromFile(File(audioData.data!!))
                    mmr.setDataSource(context, uri)
                    // extractMetadata returns null for a missing tag and the cast then throws, so
                    // the catch keeps what the query set. If the album tag exists but the artist
                    // tag does not, album already holds the file tag while artist keeps the
                    // MediaStore value.
                    audioData.album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) as String
                    audioData.artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) as String

                } catch (e: Exception) {
                    println(e.message)
                }

            }
            cursor.close()
        } else cursor?.close()
        // The retriever is released here whether or not a row was found.
        mmr.release()
        return audioData
    }

    fun getImage(context: Context, type: Int, folderName: String): Bitmap? {
        var list: ArrayList<AudioData>? = null
        when (type) {
            1 -> list = DataHolder.getInstance().listMusicByFolder[folderName]
            2 -> list = DataHolder.getInstance().listMusicByArtist[folderName]
            3 -> list = DataHolder.getInstance().listMusicByAlbum[folderName]
            4 -> {
            }
        }
        return null
    }

    /**
     * Generic callback for handing back a list of results of type T.
     */
    interface OnReceived<T>{
        fun onReceived(list: List<T>)
    }
}
