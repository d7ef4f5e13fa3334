/*
 * Row adapter like ListAudioFileAdapter but without a type. It builds ListAudioFileHolder2 rows
 * from music_item with the given folder, and listeners added to onItemClickListener are shared by
 * all its holders.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData
import java.util.ArrayList

class ListAudioFileAdapter2(val recyclerView: RecyclerView, val context: Context, val listData: ArrayList<AudioData>, val folder : String) : RecyclerView.Adapter<ListAudioFileHolder2>(){
    val onItemClickListener = ArrayList<(View, AudioData) -> Unit>()
    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(viewHolder: ListAudioFileHolder2, position: Int) {
        // Reads listData directly, so position must be below listData.size or get throws
        // IndexOutOfBoundsException.
        val data = listData.get(position)
        viewHolder.bind(data)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ListAudioFileHolder2 {
        val inflater = LayoutInflater.from(viewGroup.context)

        // attachToRoot false leaves adding the row to the RecyclerView.
        val rowContent = inflater.inflate(
                R.layout.music_item,
                viewGroup, false)
        return ListAudioFileHolder2(context, rowContent, this, folder)
    }
}
