/*
 * ViewHolder for a section header. bind stores and shows a string, and a click on the row or its
 * text passes the view and that string to every listener in section.onHeaderClickListener.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R

class ListAudioFileHeaderHolderAll(val context : Context, val v : View, val section: ListAudioFileSection) : RecyclerView.ViewHolder(v) {
    /**
     * Unset until bind, so a click before that throws UninitializedPropertyAccessException.
     */
    lateinit var value: String
    val listener = { view: View ->
        section.onHeaderClickListener.forEach{
            it(view, value)
        }
    }
    init{
        initListener()
    }
    fun bind(value : String) {
        this.value = value
        val txt = v.findViewById<TextView>(R.id.headerText)
        txt.text = value
    }

    fun initListener() {
        v.setOnClickListener(listener)
        v.findViewById<TextView>(R.id.headerText).setOnClickListener(listener)
    }

}
