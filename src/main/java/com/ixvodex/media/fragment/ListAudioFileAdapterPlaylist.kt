/*
 * Shows a list of AudioData rows using the music_item layout. Each holder gets the context and
 * this adapter, and binds one item per position. The count reads listData directly, so whoever
 * changes the list must notify the adapter.
 */
package com.ixvodex.media.fragment

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData

class ListAudioFileAdapterPlaylist(val recyclerView: RecyclerView, val context: Context, val listData : ArrayList<AudioData>) : RecyclerView.Adapter<ListAudioFileHolderPlaylist>() {

    /**
     * The list is public, so holders that receive the adapter can reach these callbacks.
     */
    val onItemClickListener = arrayListOf<(view: View, value: AudioData) -> Unit>()

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ListAudioFileHolderPlaylist, position: Int) {
        val audioData: AudioData = listData.get(position)
        holder.bind(audioData)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListAudioFileHolderPlaylist {
        val itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false)
        // The adapter passes itself to each holder.
        return ListAudioFileHolderPlaylist(context, itemView, this)
    }

}
