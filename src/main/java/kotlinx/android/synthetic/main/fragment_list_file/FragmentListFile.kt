/*
 * Extension properties that search the fragment's own view for each id on every read, caching
 * nothing, so a recreated view is picked up.
 */
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.fragment_list_file

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.ixvodex.media.view.HomeActionbar
import com.ixvodex.media.view.HomeBottomBar
import com.lossless.musicplayer.equalizer.R

// Stand-in for the kotlinx synthetic properties of layout fragment_list_file (the plugin is gone
// from current Kotlin): each property finds its view in the fragment's view by id. As with the
// plugin's platform types, the value is null while the fragment has no view.

val Fragment.fragment_list_file_actionbar: HomeActionbar
    get() = find(this, R.id.fragment_list_file_actionbar)

val Fragment.fragment_list_file_bottom_bar: HomeBottomBar
    get() = find(this, R.id.fragment_list_file_bottom_bar)

val Fragment.viewPagerListItem: ViewPager
    get() = find(this, R.id.viewPagerListItem)

/**
 * The search starts at the fragment's root view, so a view that lives elsewhere in the activity is
 * not found; the cast to T is unchecked.
 */
private fun <T> find(fragment: Fragment, id: Int): T = fragment.view?.findViewById<View>(id) as T
