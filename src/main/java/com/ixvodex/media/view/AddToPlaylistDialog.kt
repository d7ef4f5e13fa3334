/*
 * Shows a dialog that lists the playlists and adds one audio track to the one the user taps. The
 * list is filled from Playlist.getInstance(null). A tap appends the track's id to the playlist at
 * that position and closes the dialog. Closing by any route runs the optional onDismissCallback.
 */
package com.ixvodex.media.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lossless.musicplayer.equalizer.R.id as Ids
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.asynWait

@SuppressLint("ValidFragment")
class AddToPlaylistDialog(val _context: Context, val data: AudioData) : DialogFragment() {

    var newPlaylist:Playlist? = null
    var onDismissCallback: (() ->Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.popup_list_playlist, container, false)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // Runs after the base dismissal, including the dismiss that a playlist tap triggers.
        onDismissCallback?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ListView>(Ids.listPopupPlaylist).adapter =
                ArrayAdapter(_context, android.R.layout.simple_list_item_1, Playlist.getInstance(null))

        view.findViewById<ListView>(Ids.listPopupPlaylist).setOnItemClickListener(object: AdapterView.OnItemClickListener{
                override fun onItemClick(adapter: AdapterView<*>?,
                                        view: View?, position: Int, id: Long) {
                    // Indexes a fresh getInstance(null) result by the tapped position, so that
                    // list must keep the same order as the one given to the adapter.
                    val playlist = Playlist.getInstance(null)[position]
                    asynWait { playlist.append(data.id) }
                    dismiss()
                }
        })
    }

    fun showSnackbar(view: View?, msg:String) {
        val snackbar = Snackbar
                .make(view!!, msg, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

}
