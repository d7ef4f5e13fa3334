/*
 * Swaps a tab's icon to its selected or plain drawable when TabLayout reports selection changes,
 * for tab positions 0 to 4. Both callbacks post the swap 100 ms later on a main-looper Handler.
 * That Handler is kept in the shared handler from utils and is created by whichever callback runs
 * first.
 */
package com.ixvodex.media.fragment

import android.os.Handler
import android.os.Looper
import android.support.annotation.DrawableRes
import android.support.design.widget.TabLayout
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.utils.handler

internal class PlayerFragmentTabListener : TabLayout.OnTabSelectedListener {

    /**
     * Reselecting a tab keeps its current icon.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // The Handler is created lazily, and other users of the shared handler see this same
        // instance.
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler!!.postDelayed({
            // tab?.position is read when the post runs; a null tab or a position outside 0 to 4
            // returns without changing the icon.
            @DrawableRes val iconRes: Int = when (tab?.position) {
                0 -> R.drawable.ext_ic_player_bottom_art_selected
                1 -> R.drawable.ext_ic_player_bottom_equalizer_selected
                2 -> R.drawable.ext_ic_player_bottom_boost_selected
                3 -> R.drawable.ext_ic_player_bottom_visualizer_selected
                4 -> R.drawable.ext_ic_player_bottom_lyric_selected
                else -> return@postDelayed
            }

            tab?.setIcon(iconRes)
        }, 100)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler!!.postDelayed({
            // This mirrors onTabSelected with the plain drawables, so a tab leaves its selected
            // look when another tab is chosen.
            @DrawableRes val iconRes: Int = when (tab?.position) {
                0 -> R.drawable.ext_ic_player_bottom_art
                1 -> R.drawable.ext_ic_player_bottom_equalizer
                2 -> R.drawable.ext_ic_player_bottom_boost
                3 -> R.drawable.ext_ic_player_bottom_visualizer
                4 -> R.drawable.ext_ic_player_bottom_lyric
                else -> return@postDelayed
            }

            tab?.setIcon(iconRes)
        }, 100)
    }
}
