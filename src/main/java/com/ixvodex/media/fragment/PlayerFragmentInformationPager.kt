package com.ixvodex.media.fragment

import android.view.View

/**
 * Fits a (View, String) callback. The string is ignored and nothing is changed.
 */
internal object PlayerFragmentInformationPager : (View, String) -> Unit {
    override fun invoke(v: View, item: String) {
        // Only the view id is read; nothing is done with it.
        v.id
    }
}
