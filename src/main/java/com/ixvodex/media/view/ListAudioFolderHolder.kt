/*
 * Shows one name-and-count pair in a grid cell. bind picks artwork from the DataHolder map chosen
 * by type, falls back to a default drawable, and sets the name, the item count and the fonts.
 * Click listeners are attached once in init, before any bind. All of them share one lambda, which
 * reads the value most recently bound, so a recycled holder reports its current pair.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lossless.musicplayer.equalizer.R.id as Ids
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.setting.DataHolder
import com.ixvodex.media.utils.MyFont
import com.ixvodex.media.utils.getImageBitmap
import com.ixvodex.media.utils.setImageViewDrawable

import java.io.File

import kotlin.Pair

class ListAudioFolderHolder(val context: Context, val v: View, val adapter: ListAudioFolderAdapter) : RecyclerView.ViewHolder(v){
        /**
         * bind sets this value and the listener reads it, so a tap before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var value: Pair<String, Int>

        /**
         * The cell and each child view share this lambda, so a tap anywhere in the cell gives the
         * same callbacks.
         */
        val listener : (view: View) -> Unit = {
            for(clickListener in adapter.onItemClickListener){
                clickListener.invoke(it, value)
            }
        }

        init {
            initListener()
        }

        fun bind(value: Pair<String, Int>, type: Int) {
            this.value = value
            // The text "null" means there is no artwork. A type other than 1, 2 or 3 keeps this
            // value and shows the default drawable.
            var folderArt = "null"
            if (type == 1) {
                // The !! throws if the map has no key for this name, so every listed name needs an
                // entry, even if that entry is "null".
                folderArt = DataHolder.instance.folderArtByFolder[value.first]!!
            } else if (type == 2) {
                folderArt = DataHolder.instance.folderArtByArtist[value.first]!!
            } else if (type == 3) {
                folderArt = DataHolder.instance.folderArtByAlbum[value.first]!!
            }
            if(folderArt!="null") {
                itemView.findViewById<SquareImageView>(Ids.folderImage)
                    .setImageBitmap(getImageBitmap(context, folderArt))
            }else{
                val view: SquareImageView = itemView.findViewById(Ids.folderImage)
                setImageViewDrawable(view, R.drawable.music_folder)
            }

            if (type == 1) {
                // For type 1 the name is a path, so only its last segment is shown. For example,
                // /music/rock shows as rock.
                itemView.findViewById<GradientTextView3>(Ids.folderName).text = File(value.first).name
            } else {
                itemView.findViewById<GradientTextView3>(Ids.folderName).text = value.first
            }
            // A pair with 12 as its second value shows "12 items". The format follows the default
            // locale.
            itemView.findViewById<TextView>(Ids.numOfItem).text = String.format("%d items", value.second)

            itemView.findViewById<GradientTextView3>(Ids.folderName).typeface = MyFont.sourceSanPro
            itemView.findViewById<TextView>(Ids.numOfItem).typeface = MyFont.seravekExtraLight
        }

        /**
         * Each child view gets the listener as well as itemView, so a tap that lands on a child
         * still reaches the callbacks.
         */
        fun initListener() {
            itemView.setOnClickListener(listener)
            itemView.findViewById<TextView>(Ids.numOfItem).setOnClickListener(listener)
            itemView.findViewById<LinearLayout>(Ids.linearLayoutFolder).setOnClickListener(listener)
            itemView.findViewById<GradientTextView3>(Ids.folderName).setOnClickListener(listener)
            itemView.findViewById<SquareImageView>(Ids.folderImage).setOnClickListener(listener)
        }


    }
