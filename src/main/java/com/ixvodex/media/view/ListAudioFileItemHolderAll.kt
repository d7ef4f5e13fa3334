/*
 * Fills a song row in the sectioned list with the title, the artist in the size slot, the size
 * with extension, custom fonts, and album art loaded through Glide. Taps on the row and its
 * children reach the section's callbacks with the current item. The exception is the option
 * button, which bind rewires to open a playlist dialog.
 */
package com.ixvodex.media.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.activity.MainActivity
import com.ixvodex.media.file.FileUtility
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.utils.MyFont
import java.io.File

class ListAudioFileItemHolderAll(val context: Context, val v: View, val section: ListAudioFileSection) : RecyclerView.ViewHolder(v) {
    lateinit var value: AudioData

    val listener: (View) -> Unit = { view ->
        section.onItemClickListener.forEach { it(view, value) }
    }

    init {
        initListener()
    }

    fun bind(value: AudioData) {
        this.value = value

        // An empty displayName falls back to the file name taken from the data path.
        v.findViewById<TextView>(R.id.fileName).text = if (value.displayName!="") value.displayName else File(value.data).name
        v.findViewById<TextView>(R.id.fileSize).text = value.artist
        // Joins size and extension, e.g. "<size>/MP3".
        v.findViewById<TextView>(R.id.fileType).text = FileUtility.convertFileSize(value.size)+"/"+File(value.data).extension.toUpperCase()

        v.findViewById<TextView>(R.id.fileName).setTypeface(MyFont.sourceSanPro)
        v.findViewById<TextView>(R.id.fileSize).setTypeface(MyFont.sourceSanProExtraLight)
        v.findViewById<TextView>(R.id.fileType).setTypeface(MyFont.sourceSanProExtraLight)
        // Glide shows the ext_ic_song placeholder while the album art loads.
        Glide.with(context)
            .load(value.albumArt)
            .apply(RequestOptions().placeholder(R.drawable.ext_ic_song))
            .into(v.findViewById<ImageView>(R.id.audioImage))

        // A view holds one click listener, so this replaces the shared one from initListener.
        // After the first bind, the option button opens AddToPlaylistDialog instead of notifying
        // the section. context must be a MainActivity, or the cast throws.
        v.findViewById<ImageView>(R.id.btnFileOption).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                AddToPlaylistDialog(context, value).show((context as MainActivity).getSupportFragmentManager(), "");
            }

        })
    }

    /**
     * Runs once at construction, and bind later overrides the option button's entry.
     */
    fun initListener() {
        v.setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileName).setOnClickListener(listener)
        v.findViewById<ImageView>(R.id.audioImage).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileSize).setOnClickListener(listener)
        v.findViewById<ConstraintLayout>(R.id.linearLayoutMusicFile).setOnClickListener(listener)
        v.findViewById<ImageView>(R.id.btnFileOption).setOnClickListener(listener)
        v.findViewById<TextView>(R.id.fileType).setOnClickListener(listener)
    }
}
