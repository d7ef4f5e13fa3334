/*
 * RecyclerView adapter that shows AudioData rows inflated from music_item. It passes its type and
 * folder to every ListAudioFileHolder it creates, so each row can pick its option button. Click
 * callbacks are gathered in onItemClickListener and invoked by the holders.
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

class ListAudioFileAdapter(val recyclerView: RecyclerView,
                                val context: Context,
                                val listData: ArrayList<AudioData>,
                                val type : Int,
                                val folder : String) : RecyclerView.Adapter<ListAudioFileHolder>(){
    /**
     * Holders call each entry in order with the clicked view and the bound AudioData.
     */
    val onItemClickListener = ArrayList<(View, AudioData) -> Unit>()
    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(viewHolder: ListAudioFileHolder, position: Int) {
        // A position outside listData, or a null entry, leaves the holder's views as they were.
        if (listData.size>position) {
            val data = listData.get(position)
            if (data!=null)viewHolder.bind(data)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ListAudioFileHolder {
        val inflater = LayoutInflater.from(viewGroup.context)

        val rowContent = inflater.inflate(
                R.layout.music_item,
                viewGroup, false)
        return ListAudioFileHolder(context, rowContent, this, type, folder)
    }
}
