/*
 * Holds one scanned file entry and maps each Const type code to the lowercase file-name suffixes
 * that identify it. Scanners lowercase a file name and test it against getMime(type) for each code
 * in TYPES in turn, taking the first match.
 */
package com.ixvodex.media.file

import com.ixvodex.media.setting.Const

class FileData{


    var fullPath: String? = null
    var fileName: String? = null
    /**
     * A Const type code, left at NONE until a scan sets a media type, FOLDER or NORMAL_FILE.
     */
    var extension: Int = Const.NONE
    /**
     * Length in bytes from File.length; stays 0 for folders.
     */
    var size: Long = 0
    var isSelected: Boolean = false

    companion object {
        /**
         * The order here sets priority when one suffix is in two lists, as ".mp4" is in both VIDEO
         * and MUSIC.
         */
        val TYPES = intArrayOf(Const.VIDEO, Const.MUSIC, Const.PHOTO, Const.DOCUMENT, Const.ZIP, Const.EBOOK)
        val MUSIC_EXTENSION = arrayOf(
            ".mp3", ".mp2", ".wav", ".flac", ".aac", ".ape", ".wv", ".m4a", ".3gp", ".aa", ".aiff", ".act", ".m4p", ".ogg", ".wma", ".webm", ".mp4"
        )
        val IMAGE_EXTENSION = arrayOf(
            ".jpg", ".png", ".bmp", ".gif"
        )

        val DOCUMENT_EXTENSION = arrayOf(
            ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx"
        )
        val ZIP_EXTENSION = arrayOf(
            ".zip", ".rar", ".tar", ".gz", ".7z"
        )
        val EBOOK_EXTENSION = arrayOf(
            ".txt"
        )
        val VIDEO_EXTENSION = arrayOf(
            ".mp4", ".wmv", ".avi"
        )


        /**
         * Returns null for any code not listed in TYPES, and callers that apply !! then fail with
         * NullPointerException.
         */
        fun getMime(type: Int): Array<String>? {
            return when (type) {
                Const.VIDEO ->{
                    VIDEO_EXTENSION
                }
                Const.MUSIC ->{
                    MUSIC_EXTENSION
                }
                Const.PHOTO ->{
                    IMAGE_EXTENSION
                }
                Const.DOCUMENT ->{
                    DOCUMENT_EXTENSION
                }
                Const.ZIP ->{
                    ZIP_EXTENSION
                }
                Const.EBOOK ->{
                    EBOOK_EXTENSION
                }
                else -> null
            }
        }
    }
}
