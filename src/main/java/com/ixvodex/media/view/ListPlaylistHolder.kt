/*
 * Draws one cell of the playlist list in one of three ways: a null playlist becomes a transparent
 * "add" tile, a playlist with id -1 becomes the Favorite entry built from the shared Favorite
 * liked tracks, and any other playlist shows its name and cover. For ordinary playlists, bind
 * registers an observer so the cover is redrawn when the playlist notifies. The next bind removes
 * that observer again. Click and long-click handlers are attached once and report whatever
 * playlist the last bind stored in value, so callbacks get null for the add tile.
 */
package com.ixvodex.media.view

import android.os.Build
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.setting.DataHolder
import com.ixvodex.media.setting.model.Favorite
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.MyFont
import com.ixvodex.media.utils.getImageBitmap
import com.ixvodex.media.utils.setImageViewDrawable
import com.ixvodex.media.utils.uiThread
import java.util.Observable
import java.util.Observer

class ListPlaylistHolder(val context: Context, val v: View, val adapter: ListPlaylistAdapter)
    : RecyclerView.ViewHolder(v) {

    /**
     * The playlist from the last bind, or null for the add tile; both listeners read it at the
     * moment of the click, not at bind time.
     */
    var value: Playlist? = null

    /** The cover observer that bind last put on value, taken off again at the next bind. */
    private var observer: Observer? = null

    /**
     * Calls every callback in the adapter's onItemClickListener list, in list order, with the
     * tapped view and the current value.
     */
    val listener : (View) -> Unit = { view ->
        for(c in adapter.onItemClickListener)
            c.invoke(view, value)
    }

    /**
     * Returns true so the long click is consumed, and no normal click follows when the finger
     * lifts.
     */
    val longClickListener : (View) -> Boolean = { view ->
        for(c in adapter.onItemLongClickListener)
            c.invoke(view, value)
        true
    }

    init {
        initListener()
    }

    fun bind(value: Playlist?){
        // Detaches from the previously bound playlist first, so a recycled holder is not redrawn
        // with an old playlist's cover when that playlist changes.
        this.value?.deleteObserver(observer)
        if (value == null){
            // View elevation exists only from Lollipop on; older versions skip this step and only
            // the background is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                v.findViewById<CardView>(R.id.folderItemCard).elevation = 0f
            }
            v.findViewById<CardView>(R.id.folderItemCard).setCardBackgroundColor(Color.TRANSPARENT)
            v.findViewById<GradientTextView3>(R.id.folderName).visibility = View.INVISIBLE
            v.findViewById<TextView>(R.id.numOfItem).visibility = View.INVISIBLE
            v.findViewById<SquareImageView>(R.id.folderImage).setImageViewDrawable(R.drawable.btn_add)
            v.findViewById<SquareImageView>(R.id.folderImage).setBackgroundColor(Color.TRANSPARENT)
            this.value = null
            return
        }

        when {
            // Id -1 selects the built-in Favorite entry, which reads the Favorite object rather
            // than this playlist and registers no observer.
            value.id == -1L -> {
                v.findViewById<GradientTextView3>(R.id.folderName).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.numOfItem).visibility = View.VISIBLE
                this.value = value

                v.findViewById<GradientTextView3>(R.id.folderName).text = "Favorite"
                // Singular is used for zero or one track: 1 gives "1 item", 3 gives "3 items".
                v.findViewById<TextView>(R.id.numOfItem).text = "${Favorite.likedTracks.size}" +
                        if( Favorite.likedTracks.size > 1) " items" else " item"

                val albumArt = Favorite.getAlbumArt(DataHolder.getInstance())
                // The literal text "null", not a Kotlin null, means there is no cover, so the
                // default folder drawable is shown.
                if (albumArt=="null")
                    v.findViewById<SquareImageView>(R.id.folderImage).setImageViewDrawable(R.drawable.music_folder)
                else v.findViewById<SquareImageView>(R.id.folderImage).setImageBitmap(getImageBitmap(context, albumArt))
            }
            else -> {
                // Refresh the cover whenever the playlist reports a change
                observer = object : Observer{
                    override fun update(o: Observable?, arg: Any?) {
                        uiThread {
                            // Any exception while loading the cover is caught and dropped, leaving
                            // the previous image in place.
                            try {
                                // This value is the bind parameter captured by the closure, so the
                                // cover reloaded is always this observer's own playlist.
                                val albumArt = value.albumArt
                                if (albumArt != "null") {
                                    v.findViewById<SquareImageView>(R.id.folderImage).setImageBitmap(getImageBitmap(context, albumArt))
                                }
                                else v.findViewById<SquareImageView>(R.id.folderImage).setImageViewDrawable(R.drawable.music_folder)
                            } catch (e : Exception){}
                        }
                    }
                }
                value.addObserver(observer)

                v.findViewById<GradientTextView3>(R.id.folderName).visibility = View.VISIBLE
                v.findViewById<TextView>(R.id.numOfItem).visibility = View.VISIBLE
                this.value = value

                v.findViewById<GradientTextView3>(R.id.folderName).text = value.name.toString()
                v.findViewById<GradientTextView3>(R.id.folderName).run {
                    typeface = MyFont.sourceSanPro }
                // Ordinary playlists show no count, so the text is cleared to wipe a count left by
                // an earlier Favorite bind on this recycled view.
                v.findViewById<TextView>(R.id.numOfItem).text = ""

                val albumArt = value.albumArt
                if (albumArt=="null")
                    v.findViewById<SquareImageView>(R.id.folderImage).setImageViewDrawable(R.drawable.music_folder)
                else v.findViewById<SquareImageView>(R.id.folderImage).setImageBitmap(getImageBitmap(context, albumArt))
            }
        }


    }

    /**
     * The same two handlers go on the root and on each child, because a child with its own
     * listener takes its own touches; this way a tap anywhere in the cell reports value.
     */
    fun initListener(){
        v.setOnClickListener(listener)
        v.findViewById<LinearLayout>(R.id.linearLayoutFolder).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.numOfItem).setOnClickListener(listener)
        v.findViewById<GradientTextView3>(R.id.folderName).setOnClickListener(listener)
        v.findViewById<SquareImageView>(R.id.folderImage).setOnClickListener(listener)

        v.setOnLongClickListener(longClickListener)
        v.findViewById<LinearLayout>(R.id.linearLayoutFolder).setOnLongClickListener(longClickListener)
        v.findViewById<TextView>(R.id.numOfItem).setOnLongClickListener(longClickListener)
        v.findViewById<GradientTextView3>(R.id.folderName).setOnLongClickListener(longClickListener)
        v.findViewById<SquareImageView>(R.id.folderImage).setOnLongClickListener(longClickListener)
    }
}
