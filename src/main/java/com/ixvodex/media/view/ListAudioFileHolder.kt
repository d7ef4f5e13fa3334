package com.ixvodex.media.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alnolor.base.BaseApplication
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.file.FileUtility
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.asynWait
import com.ixvodex.media.utils.uiThread
import java.io.File

class ListAudioFileHolder(
		val context: Context,
		val v: View,
		val adapter: ListAudioFileAdapter,
		val type: Int,
		val folder: String
) : RecyclerView.ViewHolder(v) {
	var value: AudioData? = null

	private var baseApplication: BaseApplication? = context.applicationContext as BaseApplication

	val listener = fun(view: View) {
		adapter.onItemClickListener.forEach {
			if (value != null) it(
				view,
				value!!
			)
		}
	}

	init {
		initListener()
	}

	fun bind(value: AudioData) {
		this.value = value
		if (baseApplication == null) {
			baseApplication = context.applicationContext as BaseApplication
		}
		
		val fileNameView = v.findViewById<TextView>(R.id.fileName)
		fileNameView.text = if (value.displayName != "") value.displayName else File(value.data).name
		
		v.findViewById<TextView>(R.id.fileSize).text = value.artist
		v.findViewById<TextView>(R.id.fileType).text =
			"${FileUtility.convertFileSize(value.size)}/${File(value.data).extension.toUpperCase()}"

		v.findViewById<TextView>(R.id.fileName).typeface = baseApplication?.baseTypeface?.getMedium()
		v.findViewById<TextView>(R.id.fileSize).typeface = baseApplication?.baseTypeface?.getRegular()
		v.findViewById<TextView>(R.id.fileType).typeface = baseApplication?.baseTypeface?.getRegular()
		
		Glide.with(context).load(value.albumArt)
			.apply(RequestOptions().placeholder(R.drawable.ext_ic_song))
			.into(v.findViewById<ImageView>(R.id.audioImage))

		if (this.type == 0) {
			v.findViewById<ImageView>(R.id.btnFileOption).setImageResource(if (folder == "\$\$\$") R.drawable.ic_star else R.drawable.ic_delete)
		} else {
			v.findViewById<ImageView>(R.id.btnFileOption).setImageResource(R.drawable.ext_ic_more_preset)
			v.findViewById<ImageView>(R.id.btnFileOption).setOnClickListener {
				val dialog = AlertDialog.Builder(context)

				dialog.setTitle(context.getString(R.string.list_audio_library_popup_add_playlist));
				dialog.setAdapter(
						ArrayAdapter<Playlist>(
								context,
								R.layout.select_dialog_item_material,
								Playlist.getInstance(null)
						)
				) { _, which ->
					if (Playlist.getInstance(null).size > which) {
						val playlist = Playlist.getInstance(null).get(which)
						asynWait {
							playlist.append(value.id)
							uiThread {
								Toast.makeText(context, context.getString(R.string.list_audio_library_popup_add_playlist_msg)+" ${playlist.name}", Toast.LENGTH_SHORT).show()
							}
						}
					}
				}
				dialog.setCancelable(true)
				dialog.create().show()
			}
		}
	}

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
