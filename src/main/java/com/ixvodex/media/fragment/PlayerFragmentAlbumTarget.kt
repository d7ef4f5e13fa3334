/*
 * Receives a loaded album drawable for a PlayerFragment and shows it in imgAlbum. Then, 400 ms
 * later, it sizes, pivots and tilts imgDiscQue from the album view's measured size, makes it
 * visible, and starts its animation if the service is playing.
 */
package com.ixvodex.media.fragment

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alnolor.base.log.Logger

internal class PlayerFragmentAlbumTarget(private val fragment: PlayerFragment) :
        SimpleTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
        // A hidden album view skips the whole update; a null imgAlbum does not, and the safe calls
        // below then do nothing.
        if (fragment.imgAlbum != null && fragment.imgAlbum!!.visibility == View.GONE)
            return

        fragment.imgAlbum?.setImageDrawable(resource)
        // The 400 ms delay gives the album view time to be measured; read before layout, its width
        // and height would be 0 and shrink the disc to nothing.
        fragment.imgAlbum?.postDelayed({
            if (fragment.imgDiscQue != null && fragment.imgDiscQue!!.visibility == View.GONE)
                return@postDelayed

            // Any exception thrown in this block, including from the !! reads, is only logged.
            try {
                // Example: an album view of 1576 by 1578 px gives scales of 2 and 2, so the disc
                // becomes 742 by 672 px.
                val scaleX = fragment.imgAlbum!!.width / 788f
                val scaleY = fragment.imgAlbum!!.height / 789f

                fragment.imgDiscQue?.layoutParams?.width = (371 * scaleX).toInt()
                fragment.imgDiscQue?.layoutParams?.height = (336 * scaleY).toInt()
                // The pivot sits at 76% of the width and 27% of the height, so for 742 by 672 the
                // -45° turn is around (563.92, 181.44).
                fragment.imgDiscQue?.pivotX = fragment.imgDiscQue!!.layoutParams.width * 76.0f / 100.0f
                fragment.imgDiscQue?.pivotY = fragment.imgDiscQue!!.layoutParams.height * 27.0f / 100.0f
                fragment.imgDiscQue?.rotation = -45f

                fragment.imgDiscQue?.requestLayout()

                fragment.imgDiscQue?.visibility = View.VISIBLE

                if (fragment.mService!!.isPlaying) {
                    fragment.animationIcDiscQue(true)
                }
            } catch (e: Exception) {
                Logger.logError("error player fragment: " + e.message)
            }

        }, 400)
    }
}
