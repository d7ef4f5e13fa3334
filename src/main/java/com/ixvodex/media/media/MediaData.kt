/*
 * Holds the file fields shared by every media type, with a copy constructor that subclasses chain
 * into and a toString showing id, path and formatted size. Three companion helpers group audio,
 * image or video lists by the parent directory of each item's data path. Each helper builds a
 * fresh HashMap and keeps the input order within each group.
 */
package com.ixvodex.media.media

import com.ixvodex.media.file.FileUtility
import java.io.File
import java.io.Serializable

/**
 * Media file data.
 */
open class MediaData : Serializable {

    var isSelected: Boolean = false
    var id: Long = 0
    var data: String? = null
    var dateAdd: Long = 0
    var dateMod: Long = 0
    var displayName: String? = null
    var size: Int = 0
    var height: Int = 0
    var width: Int = 0
    var uri: String? = null

    constructor()
    /**
     * isSelected is not copied, so every copy starts unselected.
     */
    constructor(data: MediaData) {
        id = data.id
        this.data = data.data
        dateAdd = data.dateAdd
        dateMod = data.dateMod
        displayName = data.displayName
        size = data.size
        height = data.height
        width = data.width
        uri = data.uri
    }

    override fun toString(): String {
        return "ID : $id PATH : $data SIZE : ${FileUtility.convertFileSize(size)}"
    }

    companion object {

        /**
         * Serial version ID.
         */
        private const val serialVersionUID: Long = -7583858625911804020L

        /**
         * Groups by File(data).parent, so "/music/a/x.mp3" and "/music/a/y.mp3" both land under
         * "/music/a" in input order; a path with no parent directory yields a null key, which
         * HashMap accepts, and an empty list gives an empty map.
         */
        fun groupAudioData(files: ArrayList<AudioData>): HashMap<String, ArrayList<AudioData>> {
            val map = HashMap<String, ArrayList<AudioData>>()
            for (audioData in files) {
                val file = File(audioData.data)
                if (map[file.parent] == null) {
                    val audios = ArrayList<AudioData>()
                    audios.add(audioData)
                    map[file.parent] = audios
                } else {
                    map[file.parent]?.add(audioData)
                }
            }
            return map
        }

        /**
         * Same parent-directory grouping as groupAudioData, applied to images.
         */
        fun groupImageData(files: ArrayList<ImageData>): HashMap<String, ArrayList<ImageData>> {
            val map = HashMap<String, ArrayList<ImageData>>()
            for (imageData in files) {
                val file = File(imageData.data)
                if (map[file.parent] == null) {
                    val images = ArrayList<ImageData>()
                    images.add(imageData)
                    map[file.parent] = images
                } else {
                    map[file.parent]?.add(imageData)
                }
            }
            return map
        }

        /**
         * Same parent-directory grouping as groupAudioData, applied to videos.
         */
        fun groupVideoData(files: ArrayList<VideoData>): HashMap<String, ArrayList<VideoData>> {
            val map = HashMap<String, ArrayList<VideoData>>()
            for (videoData in files) {
                val file = File(videoData.data)
                if (map[file.parent] == null) {
                    val videos = ArrayList<VideoData>()
                    videos.add(videoData)
                    map[file.parent] = videos
                } else {
                    map[file.parent]?.add(videoData)
                }
            }
            return map
        }
    }
}
