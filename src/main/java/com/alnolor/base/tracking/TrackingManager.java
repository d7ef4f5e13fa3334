/*
 * Static init hook that takes a context, keeps no state and does nothing, so repeated calls change
 * nothing.
 */
package com.alnolor.base.tracking;

import android.content.Context;

public class TrackingManager {

    public static void init(Context context) {
        // Nothing in the app records an install referrer (AppPreferences.setReferrer has no
        // caller), so there is no referrer to send.
    }
}
