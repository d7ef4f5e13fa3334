/*
 * Turns byte counts into readable sizes, builds random numeric names, groups files by parent
 * folder, lists every file under a folder and strips characters from file names. Each method works
 * only on its arguments, with no shared state between calls.
 */
package com.ixvodex.media.file

import java.io.File
import java.util.Random

/**
 * This class provides utility methods for file managing
 */
object FileUtility {
    var BUFFER_SIZE = 2048

    fun convertFileSize(srcSize: Int): String = convertFileSize(srcSize.toLong())

    /**
     * Divides by 1024 while the value is strictly above 1024 and counts the steps to pick a unit:
     * 1536000 becomes 1500 (count 1), then 1.46484375 (count 2), giving "1.46 MB", while exactly
     * 1024 stays "1024.00 Byte".
     */
    fun convertFileSize(srcSize: Long): String {
        var size = srcSize.toFloat()
        var count = 0
        while (size > 1024) {
            size = size / 1024f
            count++
        }

        // String.format uses the default locale, so the decimal separator can be a comma.
        val value = String.format("%.2f", size)
        when (count) {
            0 -> return "$value Byte"
            1 -> return "$value KB"
            2 -> return "$value MB"
            3 -> return "$value GB"
            4 -> return "$value TB"
            5 -> return "$value PB"
            6 -> return "$value EB"
            7 -> return "$value ZB"
            8 -> return "$value YB"
            9 -> return "$value EB"
            10 -> return "$value XB"
            else -> return value
        }
    }

    /**
     * Appends length random digits from 0 to 9 between the optional prefix and suffix; length 4
     * with "img_" and ".jpg" gives a name like "img_0372.jpg", and two calls can return the same
     * name.
     */
    fun generateName(length: Int, prefix: String?, suffix: String?): String {
        val sb = StringBuilder()
        if (prefix != null) sb.append(prefix)
        val rand = Random()
        for (i in 0 until length) {
            sb.append(rand.nextInt(10))
        }
        if (suffix != null) sb.append(suffix)
        return sb.toString()
    }

    /**
     * Keys are parent path strings, and files keep their input order within each group; a file
     * with no parent goes under the null key, which HashMap accepts.
     */
    fun groupFileInFolder(files: ArrayList<File>): HashMap<String, ArrayList<File>> {
        val map = HashMap<String, ArrayList<File>>()
        for (file in files) {
            var list: ArrayList<File>? = map[file.parent]
            if (list == null) {
                list = ArrayList()
                list.add(file)
                map[file.parent] = list
            } else {
                list.add(file)
            }
        }
        return map
    }

    /**
     * Returns absolute paths of files only, depth-first, and a folder whose listFiles gives null
     * adds nothing.
     */
    fun listAllFileInFolder(folder: String): ArrayList<String> {
        val result = ArrayList<String>()
        val dir = File(folder)
        val files = dir.listFiles() ?: return result
        for (file in files) {
            if (file.isDirectory) {
                result.addAll(listAllFileInFolder(file.absolutePath))
            } else {
                result.add(file.absolutePath)
            }
        }

        return result
    }

    /**
     * Keeps dots and the characters Java allows inside identifiers, such as letters, digits,
     * underscore and dollar, and drops the rest, so "my file-1.txt" becomes "myfile1.txt".
     */
    fun makeFileNameValid(fileName: String): String {
        val result = StringBuilder()
        for (chr in fileName.toCharArray()) {
            if (chr.toString() == "."
                || Character.isJavaIdentifierPart(chr)
            ) {
                result.append(chr)
            }
        }

        return result.toString()
    }
}
