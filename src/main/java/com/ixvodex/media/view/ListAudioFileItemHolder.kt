/*
 * Item holder for a sectioned list that shows only the name and raw size of an AudioData. Taps on
 * the row or any child go to every callback in the owning section's onItemClickListener, together
 * with the item bound most recently.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData

class ListAudioFileItemHolder(val context: Context, val v: View, val section: ListAudioFileSection) : RecyclerView.ViewHolder(v) {
    lateinit var value: AudioData

    val listener: (View) -> Unit = { view ->
        section.onItemClickListener.forEach { it(view, value) }
    }

    init {
        initListener()
    }

    fun bind(value: AudioData) {
        this.value = value

        v.findViewById<TextView>(R.id.fileName).text = value.displayName.toString()
        // The size is shown as the plain number from toString, with no unit formatting.
        v.findViewById<TextView>(R.id.fileSize).text = value.size.toString()
    }

    /**
     * Runs once from init, and bind changes only text, so recycling never needs the listeners set
     * again.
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
