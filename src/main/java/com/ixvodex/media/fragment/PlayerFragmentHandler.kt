/*
 * Dispatches PlayerFragment's messages inside an asyn block. REFRESH runs refreshNow and hands its
 * result to queueNextRefresh, which keeps the refresh cycle going. QUIT shows a non-cancelable
 * error dialog on the UI thread, and its OK button finishes the host activity. Other message codes
 * are ignored.
 */
package com.ixvodex.media.fragment

import android.app.AlertDialog
import android.os.Handler
import android.os.Message
import com.lossless.musicplayer.equalizer.R
import com.ixvodex.media.utils.asyn
import com.ixvodex.media.utils.uiThread

internal class PlayerFragmentHandler(private val fragment: PlayerFragment) : Handler() {

    override fun handleMessage(msg: Message) {
        // The code is copied before the asyn block because the Looper recycles msg once
        // handleMessage returns.
        val what = msg.what
        asyn {
            if (what == fragment.REFRESH) {
                val next = fragment.refreshNow()
                fragment.queueNextRefresh(next)
                return@asyn
            } else if (what == fragment.QUIT) {
                uiThread {
                    AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.service_start_error_title)
                            .setMessage(R.string.service_start_error_msg)
                            .setPositiveButton(android.R.string.ok, { dialog, whichButton -> fragment.activity?.finish() })
                            .setCancelable(false)
                            .show()
                }
            }
        }
    }
}
