/*
 * Extension properties that look their views up in the activity's content by id each time they are
 * read; nothing is cached, so they follow whatever layout is set.
 */
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.activity_main2

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.lossless.musicplayer.equalizer.R

// Stand-in for the kotlinx synthetic properties of layout activity_main2 (the plugin is gone from
// current Kotlin): each property finds its view in the activity by id. As with the plugin's
// platform types, the value is null while the content view does not hold the id.

val Activity.activity_main2_drawer_layout: DrawerLayout
    get() = find(this, R.id.activity_main2_drawer_layout)

val Activity.mainFrameHolder: FrameLayout
    get() = find(this, R.id.mainFrameHolder)

val Activity.activity_main2_pb: ProgressBar
    get() = find(this, R.id.activity_main2_pb)

/**
 * The cast to T is unchecked, hence the file-wide suppression; the id is the only link between a
 * property and its view.
 */
private fun <T> find(activity: Activity, id: Int): T = activity.findViewById<View>(id) as T
