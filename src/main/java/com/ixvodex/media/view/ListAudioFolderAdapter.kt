/*
 * Fills a RecyclerView with one grid cell per name-and-count pair in listData, using the
 * folder_item_grid layout. Each holder receives its pair together with the adapter-wide type.
 * Click callbacks are kept in onItemClickListener, and each holder calls them through its
 * reference to this adapter.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lossless.musicplayer.equalizer.R

import kotlin.Pair

class ListAudioFolderAdapter(val recyclerView: RecyclerView, val context: Context, val listData: List<Pair<String, Int> >, val type: Int): RecyclerView.Adapter<ListAudioFolderHolder>(){
    /**
     * Every holder's click listener runs these callbacks in order with the tapped view and the
     * bound pair. If the list is empty, taps do nothing.
     */
    val onItemClickListener = ArrayList<(view: View, item: Pair<String, Int>)-> Unit>()
    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: ListAudioFolderHolder, position: Int) {
        holder.bind(listData[position], type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListAudioFolderHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.folder_item_grid,parent, false)
        // The holder keeps this adapter rather than a copy of the callback list, so callbacks
        // added after the holder is created still run.
        return ListAudioFolderHolder(context,layoutView, this)
    }
}
