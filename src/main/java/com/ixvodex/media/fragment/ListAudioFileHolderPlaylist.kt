/*
 * Shows one audio entry as a playlist row and passes taps on the row to the adapter's click
 * callbacks. The constructor puts one shared listener on the row and its child views. bind must
 * run before any tap, because that listener reads the lateinit value set there.
 */
package com.ixvodex.media.fragment

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.file.FileUtility
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.utils.MyFont
import com.ixvodex.media.utils.getImageBitmap
import com.ixvodex.media.utils.setImageViewDrawable
import com.ixvodex.media.view.AddToPlaylistDialog
import java.io.File

class ListAudioFileHolderPlaylist(val context: Context, val v: View, val adapter: ListAudioFileAdapterPlaylist) : RecyclerView.ViewHolder(v) {
    lateinit var value:AudioData
    /**
     * Calls every callback in the adapter's onItemClickListener with the tapped view and the
     * current value, and throws if bind has not set value yet.
     */
    val listener: (View) -> Unit = { v ->
        adapter.onItemClickListener.forEach{
            it(v, value)
        }
    }
    init {
        initListener()
    }
    fun bind(value: AudioData){
        this.value = value
        // An empty displayName falls back to the file name from the data path, so a path ending in
        // song.mp3 shows "song.mp3".
        v.findViewById<TextView>(R.id.fileName).text = if(value.displayName != "") value.displayName else File(value.data).name
        v.findViewById<TextView>(R.id.fileSize).text = value.artist
        // Joins the converted size and the upper-cased extension with a slash, so a .flac file
        // shows its size followed by "/FLAC".
        v.findViewById<TextView>(R.id.fileType).text = FileUtility.convertFileSize(value.size) + "/" + File(value.data).extension.toUpperCase()
        v.findViewById<TextView>(R.id.fileName).typeface = MyFont.sourceSanPro
        v.findViewById<TextView>(R.id.fileSize).typeface = MyFont.sourceSanProExtraLight
        v.findViewById<TextView>(R.id.fileType).typeface = MyFont.sourceSanProExtraLight
        v.findViewById<ImageView>(R.id.btnFileOption).visibility = View.INVISIBLE
        // Any albumArt other than the text "null" is loaded as a bitmap, and a real null throws at
        // the !! operator.
        if(value.albumArt!= "null") {
            v.findViewById<ImageView>(R.id.audioImage)
                .setImageBitmap(getImageBitmap(context, value.albumArt!!))
        }
        else{
            setImageViewDrawable(
                v.findViewById<ImageView>(R.id.audioImage),
                R.drawable.file_item
            )
        }
        // Replaces the shared listener set in initListener, so taps here open the dialog instead
        // of notifying the adapter. The cast needs the context to be a MainActivity.
        v.findViewById<ImageView>(R.id.btnFileOption).setOnClickListener {
            val dialog = AddToPlaylistDialog(context, value)
            dialog.show(
                (context as MainActivity).supportFragmentManager,
                ""
            )
        }
    }
    fun initListener(){
        v.setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileName).setOnClickListener(listener)
        v.findViewById<ImageView>(R.id.audioImage).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileSize).setOnClickListener(listener)
        v.findViewById<ConstraintLayout>(R.id.linearLayoutMusicFile).setOnClickListener(listener)
        v.findViewById<ImageView>(R.id.btnFileOption).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileType).setOnClickListener(listener)
    }
}
