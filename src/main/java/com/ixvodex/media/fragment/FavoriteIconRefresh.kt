/*
 * Reads the favorites list from the playlist DAO. Then, in a uiThread block, it shows a filled or
 * outlined favorite icon for the track the shared reference holds at that moment.
 */
package com.ixvodex.media.fragment

import android.widget.ImageView
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.media.AudioData
import com.ixvodex.media.utils.uiThread
import kotlin.jvm.internal.Ref

internal class FavoriteIconRefresh(private val fragment : PlayerFragment, private val data : Ref.ObjectRef<AudioData>) : () -> Unit {
    override fun invoke() {
        var list = fragment.myActivity?.appDatabase?.playlistDao()?.listFavorite
        uiThread {
            var icon = fragment.view?.findViewById<ImageView>(R.id.fragment_player_actionbar_ivFavorite) ?: return@uiThread
            // Splitting on the separator matches whole ids: for "3¥¥12", id 1 is absent and gets
            // the outline.
            if (list == null || list.isEmpty() || !list.split("¥¥").contains("${data.element.id}")) {
                icon.setImageResource(R.drawable.ic_favorite_border_white_48dp)
            } else {
                icon.setImageResource(R.drawable.ic_favorite_white_48dp)
            }
        }
    }
}
