/*
 * Toggles the shown track's favorite state when the favorite icon is clicked. Inside an asyn block
 * it reads the favorites list, then appends the track to or removes it from the playlist with id
 * 1. It then updates the icon in a uiThread block. The icon comes from the decision made before
 * the write, not from re-reading the list.
 */
package com.ixvodex.media.fragment

import android.view.View
import android.widget.ImageView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.setting.model.Playlist
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.utils.uiThread

internal class PlayerFavoriteClickListener(private val fragment: PlayerFragment) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // With no track shown there is nothing to toggle.
        if (fragment.shownTrack == null) return
        asyn {
            var toFavorite = false
            var list = fragment.myActivity?.appDatabase?.playlistDao()?.listFavorite
            if (list == null || list.isEmpty() || !list.split("¥¥").contains("${fragment.shownTrack!!.id}")) {
                toFavorite = true
                val playListFavorite = Playlist.getInstance(fragment.myActivity?.appDatabase?.playlistDao()).filter { it.id == 1L }.firstOrNull()
                playListFavorite?.append(fragment.shownTrack!!.id)
            } else {
                val playListFavorite = Playlist.getInstance(fragment.myActivity?.appDatabase?.playlistDao()).filter { it.id == 1L }.firstOrNull()
                playListFavorite?.remove(fragment.shownTrack!!.id)
            }
            uiThread {
                var ivFavorite = fragment.view?.findViewById<ImageView>(R.id.fragment_player_actionbar_ivFavorite)
                if (ivFavorite != null) ivFavorite.setImageResource(if (toFavorite) R.drawable.ic_favorite_white_48dp else R.drawable.ic_favorite_border_white_48dp)
            }
        }
    }

}
