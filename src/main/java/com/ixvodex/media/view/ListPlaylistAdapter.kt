/*
 * Lists the playlists in listData, followed by one extra trailing cell bound with null, using the
 * same folder_item_grid layout as the folder lists. Click and long-click callbacks are kept in two
 * lists, and the holder is given this adapter so it can reach them.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.setting.model.Playlist

class ListPlaylistAdapter(val context: Context, val listData:ArrayList<Playlist>): RecyclerView.Adapter<ListPlaylistHolder>(){
    /**
     * The item parameter is nullable because the trailing cell is bound with null, so every
     * callback has to handle null.
     */
    val onItemClickListener = ArrayList<(view: View, item: Playlist?)-> Unit>()
    val onItemLongClickListener = ArrayList<(view: View, item: Playlist?)-> Unit>()

    // One extra item after the playlists, bound with null
    override fun getItemCount(): Int {
        return listData.size+1
    }

    override fun onBindViewHolder(holder: ListPlaylistHolder, position: Int) {
        // With 3 playlists, getItemCount returns 4, positions 0 to 2 bind playlists, and position
        // 3 binds null.
        val p = if(position<listData.size) listData[position] else null
        holder.bind(p)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListPlaylistHolder {
        val layoutView = LayoutInflater.from(parent.context).inflate(R.layout.folder_item_grid,parent, false)
        return ListPlaylistHolder(context,layoutView, this)
    }
}
