/*
 * Holds one audio track's album, artist, composer, rating and stream properties on top of
 * MediaData's common file fields. Its copy constructor fills the base fields through MediaData's
 * copy constructor, then assigns each audio field. Its toString puts the base summary in front of
 * these fields. Being Serializable with a fixed serialVersionUID, its serialized form stays
 * readable while the class layout remains compatible.
 */
package com.ixvodex.media.media

import java.io.Serializable

class AudioData : MediaData, Serializable {
    var album: String? = null
    var albumId: Long? = null
    var albumKey: String? = null
    var artist: String? = null
    var artistId: Long? = null
    var artistKey: String? = null
    var bookmark: String? = null
    var composer: String? = null
    var duration: Int = 0
    var rating: Float = 0f
    var bitRate: Int = 0
    var sampleRate: Int = 0
    var chanels: Int = 0
    var albumArt: String? = null

    constructor()
    /**
     * Strings and boxed Longs are immutable, so sharing them between the copy and the source is
     * harmless; all other fields are primitives copied by value.
     */
    constructor(data: AudioData) : super(data) {
        album = data.album
        albumId = data.albumId
        albumKey = data.albumKey
        artist = data.artist
        artistId = data.artistId
        artistKey = data.artistKey
        bookmark = data.bookmark
        composer = data.composer
        duration = data.duration
        rating = data.rating
        bitRate = data.bitRate
        sampleRate = data.sampleRate
        chanels = data.chanels
        albumArt = data.albumArt
    }

    override fun toString(): String {
        return "AudioData(${super.toString()} album=$album, albumId=$albumId, albumKey=$albumKey, artist=$artist, artistId=$artistId, artistKey=$artistKey, bookmark=$bookmark, composer=$composer, duration=$duration, bitRate=$bitRate, sampleRate=$sampleRate, chanels=$chanels, albumArt=$albumArt)"
    }

    companion object {

        /**
         * Serial version ID.
         */
        private const val serialVersionUID = 480450989003013834L
    }
}
