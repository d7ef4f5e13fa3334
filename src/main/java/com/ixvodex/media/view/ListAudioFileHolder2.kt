/*
 * Binds one AudioData entry into a list row, showing its name, formatted size, uppercase
 * extension, an option icon and artwork. The constructor wires the row and its children to one
 * shared listener. That listener forwards the tapped view and the bound item to each callback in
 * the adapter's onItemClickListener list. bind must run before any click, or reading the lateinit
 * value throws. Because value is read at click time, a recycled holder reports whichever item was
 * bound last.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.file.FileUtility
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.utils.getImageBitmap
import com.ixvodex.media.utils.setImageViewDrawable
import java.io.File

class ListAudioFileHolder2(val context: Context, val v: View, val adapter: ListAudioFileAdapter2, val folder: String) : RecyclerView.ViewHolder(v) {
    lateinit var value: AudioData

    val listener: (View) -> Unit = { view ->
        adapter.onItemClickListener.forEach { it(view, value) }
    }

    init {
        initListener()
    }

    fun bind(value: AudioData) {
        this.value = value

        // An empty displayName falls back to the last path segment of data, e.g. "/music/a.mp3"
        // shows "a.mp3".
        v.findViewById<TextView>(R.id.fileName).text = if (value.displayName!="") value.displayName else File(value.data).name
        v.findViewById<TextView>(R.id.fileSize).text = FileUtility.convertFileSize(value.size)
        v.findViewById<TextView>(R.id.fileType).text = File(value.data).extension.toUpperCase()
        // The option button shows a star when folder is exactly three dollar signs and a delete
        // icon for any other folder; either way it fires the shared listener.
        if(folder.equals("\$\$\$")){
            v.findViewById<ImageView>(R.id.btnFileOption).setImageResource(R.drawable.ic_star)
        }else{
            v.findViewById<ImageView>(R.id.btnFileOption).setImageResource(R.drawable.ic_delete)
        }
        //Load image
        if(value.albumArt != "null"){
            // Any albumArt other than the literal text "null" is decoded as a bitmap, and the
            // extension decides the icon only in the other case.
            v.findViewById<ImageView>(R.id.audioImage).setImageBitmap(getImageBitmap(context, value.albumArt!!))
        }else {
            // Matching uses the uppercased extension, so "song.flac" picks the FLAC icon and a
            // file with no extension gets the generic music icon.
            when (File(value.data).extension.toUpperCase()) {
                "MP3" -> {
                    v.findViewById<ImageView>(R.id.audioImage).setImageViewDrawable(R.drawable.ic_mp3_orange)
                }
                "MP4" -> {
                    v.findViewById<ImageView>(R.id.audioImage).setImageViewDrawable(R.drawable.ic_mp4_orange)
                }
                "AAC" -> {
                    v.findViewById<ImageView>(R.id.audioImage).setImageViewDrawable(R.drawable.ic_aac_orange)
                }
                "WAV" -> {
                    v.findViewById<ImageView>(R.id.audioImage).setImageViewDrawable(R.drawable.ic_wav_orange)
                }
                "WMA" -> {
                    v.findViewById<ImageView>(R.id.audioImage).setImageViewDrawable(R.drawable.ic_wma_orange)
                }
                "FLAC" -> {
                    v.findViewById<ImageView>(R.id.audioImage).setImageViewDrawable(R.drawable.ic_flac_orange)
                }
                else -> {
                    v.findViewById<ImageView>(R.id.audioImage).setImageViewDrawable(R.drawable.ic_music_file_orange)
                }
            }
        }
    }

    /**
     * The row and every child get the same listener, so callers can tell which part was tapped
     * from the view argument, e.g. the option button versus the name.
     */
    fun initListener() {
        v.setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileName).setOnClickListener(listener)
        v.findViewById<ImageView>(R.id.audioImage).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileSize).setOnClickListener(listener)
        v.findViewById<ConstraintLayout>(R.id.linearLayoutMusicFile).setOnClickListener(listener)
        v.findViewById<ImageView>(R.id.btnFileOption).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileType).setOnClickListener(listener)
    }
}
