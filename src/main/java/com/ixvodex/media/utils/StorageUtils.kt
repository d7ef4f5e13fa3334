/*
 * Reads files through callbacks and reports disk space and storage volumes. foreachBlockInFile and
 * foreachLineInFile pass each chunk or line to a ReadBlock or ReadLine listener, send failures to
 * its onError and close the file themselves. The space helpers turn byte counts from File into
 * whole megabytes. One getStorageList merges primary external storage with volumes found in
 * /proc/mounts into numbered StorageInfo entries. The other returns plain root paths, either from
 * the app's external file directories or from a fixed list of candidates.
 */
package com.ixvodex.media.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileReader
import java.io.IOException
import java.util.StringTokenizer

object StorageUtils {
    private const val TAG = "StorageUtils"
    /**
     * If the file can't be opened, onError gets the exception and nothing else happens. A read
     * failure reaches onError after the chunks already delivered. The same buffer is refilled for
     * every chunk, so a listener that keeps data must copy it before returning. A null listener
     * still reads the whole file.
     */
    fun foreachBlockInFile(filePath:String, blockSize:Int, readBlock: ReadBlock?){
        var buf = ByteArray(blockSize)
        val input:FileInputStream
        try {
            input = FileInputStream(filePath)
        }catch (e:Exception){
            readBlock?.onError(e)
            return
        }
        try {
            var bytesRead = input.read(buf, 0, blockSize)
            while (bytesRead != -1) {
                // Only the first bytesRead bytes are valid. The last chunk is usually shorter than
                // blockSize.
                readBlock?.read(buf, 0, bytesRead)
                bytesRead = input.read(buf, 0, blockSize)
            }
        }catch (e:Exception){
            readBlock?.onError(e)
        }finally {
            try {
                input.close()
            }catch (e:Exception){
            }
        }
    }
    /**
     * Calls read once per line with a zero-based index, so the third line arrives with i equal to
     * 2. Open and read failures go to onError as in foreachBlockInFile.
     */
    fun foreachLineInFile(filePath: String, readLine: ReadLine?){
        val reader:BufferedReader
        try {
            reader = BufferedReader(FileReader(filePath))
        }catch (e:Exception){
            readLine?.onError(e)
            return
        }
        try {
            var line: String? = ""
            var i = 0
            line = reader.readLine()
            while (line != null) {
                readLine?.read(line, i)
                line = reader.readLine()
                i++
            }
        }catch (e:Exception){
            readLine?.onError(e)
        }finally {
            try {
                reader.close()
            }catch (e:Exception){}
        }
    }

    /**
     * Shifting right by 20 divides by 1,048,576 and rounds down, so 1,610,612,736 free bytes yield
     * 1536.
     */
    fun getFreeSpace(path:String):Int{
        return (File(path).freeSpace shr 20).toInt()
    }
    /**
     * Lists the primary external storage first, when it is mounted, then vold devices from
     * /proc/mounts in file order. Numbers continue from startNum: a removable primary takes 1 and
     * the next card 2, while a non-removable primary takes -1 and leaves 1 for the next card. An
     * IOException is printed, and the entries gathered so far are returned.
     */
    fun getStorageList(): List<StorageInfo> {
        val list_result = ArrayList<StorageInfo>()
        val sdCardExt = Environment.getExternalStorageDirectory()
        val sdCardExtStr = sdCardExt.path
        val removable = Environment.isExternalStorageRemovable()
        val ext_state = Environment.getExternalStorageState()
        val enable = ext_state == Environment.MEDIA_MOUNTED || ext_state == Environment.MEDIA_MOUNTED_READ_ONLY
        val readonly = ext_state == Environment.MEDIA_MOUNTED_READ_ONLY
        val addedPaths = HashSet<String>()
        var startNum = 1
        if (enable) {
            addedPaths.add(sdCardExtStr)
            list_result.add(0, StorageInfo(sdCardExtStr, readonly, removable, if (removable) 1 else -1))
            startNum = if (removable) 2 else 1
        }

        try {
            val bufferedReader = BufferedReader(FileReader("/proc/mounts"))
            bufferedReader.use {
                var line = it.readLine()
                var emptyVoldMountPoint: String? = null
                Log.d(TAG, "/proc/mounts")
                while (line != null) {
                    Log.d(TAG, line)
                    // Only lines mentioning vfat or /mnt are parsed; each is split on single
                    // spaces into device, mount point, file system and comma-separated options.
                    if (line.contains("vfat") || line.contains("/mnt")) {
                        val tokens = StringTokenizer(line, " ")
                        tokens.nextToken() //device
                        val mount_point = tokens.nextToken() //mount point
                        // addedPaths holds every path already listed, so one mount point is never
                        // added twice.
                        if (addedPaths.contains(mount_point)) { //already added
                            line = it.readLine()
                            continue
                        }
                        tokens.nextToken() //file system
                        val flags = tokens.nextToken() //flags
                        val strFlag = flags.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        // Options such as "ro,nosuid" contain "ro", so the mount is marked
                        // read-only.
                        val mountReadOnly = listOf(*strFlag).contains("ro")

                        // emptyVoldMountPoint is a vold mount point whose size was 0. A later line
                        // whose text contains that path is accepted if its own mount point reports
                        // a nonzero size.
                        if (emptyVoldMountPoint != null && line.contains(emptyVoldMountPoint)) {
                            val totalSpace =  File(mount_point).totalSpace
                            if(totalSpace > 0) {
                                addedPaths.add(mount_point)
                                list_result.add(StorageInfo(mount_point, mountReadOnly, true, startNum++))
                            }
                        }
                        // Secure, asec, obb, device-mapper and tmpfs mounts are skipped. A
                        // remaining vold mount is listed only with a nonzero total size; otherwise
                        // its path is kept for the check above.
                        if (line.contains("/dev/block/vold")) {
                            if (!line.contains("/mnt/secure")
                                && !line.contains("/mnt/asec")
                                && !line.contains("/mnt/obb")
                                && !line.contains("/dev/mapper")
                                && !line.contains("tmpfs")
                            ) {
                                val totalSpace = File(mount_point).totalSpace
                                if(totalSpace > 0) {
                                    addedPaths.add(mount_point)
                                    list_result.add(StorageInfo(mount_point, mountReadOnly, true, startNum++))
                                } else emptyVoldMountPoint = mount_point
                            }
                        }
                    }
                    line = it.readLine()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return list_result
    }

    /**
     * Candidate paths probed by getStorageList(context) before KitKat.
     */
    private val listSdcard = arrayOf(
            "/storage/sdcard1"
            , "/storage/extsdcard"
            , "/storage/sdcard0/external_sdcard"
            , "/mnt/extsdcard"
            , "/mnt/external_sd"
            , "/mnt/media_rw/sdcard1"
            , "/removable/microsd"
            , "/mnt/emmc"
            , "/storage/external_SD"
            , "/storage/ext_sd"
            , "/storage/removable/sdcard1"
            , "/data/sdext"
            , "/data/sdext2"
            , "/data/sdext3"
            , "/data/sdext4"
            , "/sdcard1"
            , "/sdcard2"
            , "/storage/microsd"
            , "/storage/MicroSD"
            , "/storage/sdcard0"
            , "/emmc"
            , "/mnt/sdcard/external_sd"
            , "/sdcard/sd"
            , "/mnt/sdcard/bpemmctest"
            , "/mnt/sdcard/_ExternalSD"
            , "/mnt/sdcard-ext"
            , "/mnt/Removable/MicroSD"
            , "/Removable/MicroSD"
            , "/mnt/external1"
            , "/mnt/extSdCard"
            , "/mnt/extsd"
            , "/mnt/usb_storage"
            , "/mnt/UsbDriveA"
            , "/mnt/UsbDriveB"
    )
    /**
     * Each external files directory is cut just before "/Android", so a path ending in
     * /Android/data/<package>/files gives its storage root; null entries are skipped. Before
     * KitKat the primary storage comes first, then each listSdcard path that reports a nonzero
     * total size.
     */
    fun getStorageList(context:Context): List<String> {
        val storageList = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val dirs = context.getExternalFilesDirs(null)
            if(dirs != null) {
                for (f in dirs) {
                    if (f != null) {
                        val str = f.absolutePath
                        val pos = str.indexOf("/Android")
                        storageList.add(str.substring(0, pos))
                    }
                }
            }
        } else {
            val sdCardExt = Environment.getExternalStorageDirectory()
            storageList.add(sdCardExt.absolutePath)
            for (s in listSdcard) {
                if (File(s).totalSpace > 0)
                    storageList.add(s)
            }
        }
        return storageList
    }
    fun getTotalSpace(path:String):Int{
        return (File(path).totalSpace shr 20).toInt()
    }
    /**
     * Both values are already rounded down to megabytes, so for example 4096 total minus 1536 free
     * gives 2560.
     */
    fun getUsedSpace(path:String):Int{
        return getTotalSpace(path) - getFreeSpace(path)
    }
    /**
     * Non-removable storage is labelled "Internal SD card" whatever its number. A removable entry
     * numbered 2 becomes "SD card 2" and one numbered 1 becomes "SD card", with " (Read only)"
     * appended when readonly.
     */
    class StorageInfo(val path: String, val readonly: Boolean, val removable: Boolean, val number: Int) {
        fun getDisplayName():String{
            val res = StringBuilder()

            if (!removable) {
                res.append("Internal SD card")
            } else if (number > 1) {
                res.append("SD card $number")
            } else {
                res.append("SD card")
            }

            if (readonly) {
                res.append(" (Read only)")
            }
            return res.toString()
        }
    }
    /**
     * read always gets offset 0 and the count of valid bytes in the shared buffer.
     */
    interface ReadBlock{
        fun read(buffer: ByteArray, offset:Int, length:Int)
        fun onError(e:Exception)
    }
    interface ReadLine{
        fun read(line:String, i:Int)
        fun onError(e:Exception)
    }
}
