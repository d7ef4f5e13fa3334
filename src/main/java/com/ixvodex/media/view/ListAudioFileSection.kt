/*
 * Supplies one section of a SectionedRecyclerViewAdapter: a header showing headerData, then one
 * music_item row per entry in listData. The library asks for the item count and the holders, then
 * calls the bind methods. These cast the holders back to the types created here and pass in the
 * header string or the item. The item holders read onItemClickListener when tapped, so callbacks
 * added to it apply to every row.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection

class ListAudioFileSection(val context: Context, adapter: SectionedRecyclerViewAdapter, val listData: ArrayList<AudioData>, val headerData: String)  : StatelessSection(R.layout.folder_by_name_header, R.layout.folder_by_name_header, R.layout.music_item) {

    val onItemClickListener = ArrayList<(View, AudioData) -> Unit>()
    val onHeaderClickListener = ArrayList<(View, String) -> Unit>()

    override fun getContentItemsTotal(): Int {
        return listData.size
    }

    override fun getItemViewHolder(view: View): ListAudioFileItemHolderAll {
        return ListAudioFileItemHolderAll(context, view, this@ListAudioFileSection)
    }

    override fun getHeaderViewHolder(view: View): ListAudioFileHeaderHolderAll {
        return ListAudioFileHeaderHolderAll(context, view, this@ListAudioFileSection)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        // The cast holds only because getHeaderViewHolder creates this type.
        val headerHolder = holder as ListAudioFileHeaderHolderAll

        headerHolder.bind(headerData)
    }

    /**
     * position counts from the first row under this section's header, so it indexes listData
     * directly, e.g. that first row is listData[0].
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ListAudioFileItemHolderAll
        itemHolder.bind(listData[position])
    }
}
