/*
 * Image record on top of MediaData; the copy constructor adds only dateTaken and description, so
 * both bitmap fields of a copy stay null, and toString reuses MediaData's summary.
 */
package com.ixvodex.media.media

import android.graphics.Bitmap
import java.io.Serializable

class ImageData : MediaData, Serializable {

    var dateTaken: Long = 0
    var description: String? = null
    var bitmap: SerializeBitmap? = null
    var rawBitmap: Bitmap? = null

    constructor() : super()
    constructor(data: ImageData) : super(data) {
        dateTaken = data.dateTaken
        description = data.description
    }

    override fun toString(): String {
        return super.toString()
    }

    companion object {
        /**
         * Serial version ID.
         */
        private const val serialVersionUID: Long = -192980113276556265L
    }
}
