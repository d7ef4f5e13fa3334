/*
 * Adds video fields to MediaData and keeps them serializable. The copy constructor hands the base
 * part to MediaData's copy constructor and copies the rest field by field, with thumnail shared by
 * reference rather than duplicated. toString extends the parent text with album, artist and a
 * readable duration.
 */
package com.ixvodex.media.media

import com.ixvodex.media.utils.TimeUtils

import java.io.Serializable

class VideoData : MediaData, Serializable{

        var duration : Int = 0
        var album : String? = null;
        var artist : String? = null;
        var composer : String? = null;
        var bookmark : String? = null;
        var thumnail : SerializeBitmap? = null

        constructor() : super()

        constructor(videoData: VideoData): super(videoData){
            album         = videoData.album;
            artist        = videoData.artist;
            bookmark      = videoData.bookmark;
            composer      = videoData.composer;
            duration      = videoData.duration;
            thumnail      = videoData.thumnail;
        }

        override fun toString() : String{
            return super.toString() +
                    "\nALBUM : " + album +
                    "\nARTIST : " + artist +
                    "\nDURATION : " + TimeUtils.convertMilisecToreadable(duration);
        }

    companion object {
        private const val serialVersionUID: Long = 5141729316540474719L
    }
}
