/*
 * Shows a filled or outlined favorite icon for one fixed AudioData. The favorites list is read
 * from the playlist DAO before the uiThread block, and the icon is set inside it.
 */
package com.ixvodex.media.fragment

import android.widget.ImageView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.utils.uiThread

internal class FavoriteIconUpdate(private val fragment : PlayerFragment, private val data : AudioData) : () -> Unit {
    override fun invoke() {
        var list = fragment.myActivity?.appDatabase?.playlistDao()?.listFavorite
        uiThread {
            // No view (the screen was left) or no icon in it means nothing to update.
            var icon = fragment.view?.findViewById<ImageView>(R.id.fragment_player_actionbar_ivFavorite) ?: return@uiThread
            // A null or empty list, or no exact id after splitting on "¥¥", gives the outlined
            // icon.
            if (list == null || list.isEmpty() || !list.split("¥¥").contains("${data.id}")) {
                icon.setImageResource(R.drawable.ic_favorite_border_white_48dp)
            } else {
                icon.setImageResource(R.drawable.ic_favorite_white_48dp)
            }
        }
    }
}
