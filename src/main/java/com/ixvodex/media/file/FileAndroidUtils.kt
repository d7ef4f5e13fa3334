/*
 * Scans the file system and wraps each file found in a FileData record whose extension field holds
 * a type code from Const. A recursive private scan walks a directory tree and keeps only files
 * whose lowercased name ends in a suffix that FileData.getMime gives for the requested type. It
 * groups these in the caller's map by folder path and reports each folder with matches to an
 * OnScanFiles listener. A one-level scan classifies a folder's direct children as a media type, a
 * folder or a plain file, and reports each to an OnScanFile listener. Other helpers check storage
 * state, find the app's data folder and copy a descriptor into a file.
 */
package com.ixvodex.media.file

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import com.ixvodex.media.setting.Const
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileAndroidUtils {
    interface OnScanFiles {
        fun onScaned(path: String, fileList: List<FileData>)
    }

    interface OnScanFile {
        fun onScaned(path: String, data: FileData)
    }

    /**
     * Depth-first: each subfolder is scanned and reported before the current folder's own list,
     * and a folder with no matching file gets neither a map entry nor a callback, because the list
     * is only created on the first match.
     */
    private fun subListAllFile(dir: File, map: MutableMap<String, MutableList<FileData>?>, listener: OnScanFiles?, type: Int) {
        val key = dir.absolutePath
        val children = dir.listFiles()
        var fileList: MutableList<FileData>? = null

        if (children != null) {
            for (f in children) {
                if (f.isDirectory) {
                    subListAllFile(f, map, listener, type)
                } else {
                    // getMime returns null for any code outside the six in TYPES, and the !! then
                    // throws NullPointerException, so type must be one of those codes.
                    val mimes = FileData.getMime(type)!!

                    for (m in mimes) {
                        // Matching ignores case, so "Clip.MP4" becomes "clip.mp4" and matches
                        // ".mp4".
                        if (f.name.toLowerCase().endsWith(m)) {
                            if (fileList == null) {
                                fileList = mutableListOf()
                                map[key] = fileList
                            }
                            val fd = FileData()
                            fd.isSelected = false
                            fd.fileName = f.name
                            fd.fullPath = f.absolutePath
                            fd.extension = type
                            fd.size = f.length()
                            fileList.add(fd)
                        }
                    }
                }
            }
        }

        if (fileList != null) {
            listener?.onScaned(key, fileList)
        }
    }

    fun isExternalStorageAvailable(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    /**
     * Reads dataDir from the ApplicationInfo of the calling app's own package.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getDataFolder(context: Context): String {
        val pkgName = context.packageName
        val pkInfo = context.packageManager.getPackageInfo(pkgName, 0)
        return pkInfo.applicationInfo.dataDir
    }

    /**
     * Lists only the direct children of root, without recursion, and returns an empty list when
     * listFiles gives null because root is missing or not a readable folder; the listener gets
     * root and each entry right after it is added, in listFiles order.
     */
    fun getAllFile(root: String, listener: OnScanFile?): List<FileData> {
        val mFileList = ArrayList<FileData>()
        val children = File(root).listFiles()
        if (children != null) {
            for (i in children.indices) {
                var ext: Int = Const.NONE
                val fd = FileData()
                val f = children[i]
                if (!f.isDirectory) {
                    fd.isSelected = false
                    fd.fileName = f.name
                    fd.fullPath = f.absolutePath
                    fd.size = f.length()

                    // The first type in TYPES with a matching suffix wins, so "song.mp4" becomes
                    // VIDEO and not MUSIC, because VIDEO comes first.
                    for (type in FileData.TYPES) {
                        val mimes = FileData.getMime(type)!!
                        for (m in mimes) {
                            if (f.name.toLowerCase().endsWith(m)){
                                ext = type
                                fd.extension = type
                                break
                            }
                        }
                        // The break above only leaves the suffix loop; this check stops the search
                        // over types once one has matched.
                        if (ext != Const.NONE)
                            break
                    }

                    if (ext == Const.NONE)
                        fd.extension = Const.NORMAL_FILE
                } else {
                    // Folders keep size 0, since their length is never read.
                    fd.isSelected = false
                    fd.fileName = f.name
                    fd.fullPath = f.absolutePath
                    fd.extension = Const.FOLDER
                }
                mFileList.add(fd)
                listener?.onScaned(root, fd)
            }
        }

        return mFileList
    }

    @Throws(IOException::class)
    fun copyFdToFile(src: FileDescriptor, dst: File) {
        // FileOutputStream creates or truncates dst, and the nested use blocks close both channels
        // even when transferTo throws.
        FileInputStream(src).channel.use { input ->
            FileOutputStream(dst).channel.use { output -> input.transferTo(0L, input.size(), output) }
        }
    }
}
