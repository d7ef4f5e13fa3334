// Stand-in for the Play services ads logger (obfuscated name ji): writes to the Android log.
package com.google.android.gms.internal;

import android.util.Log;

public final class ji {
    private static final String TAG = "Ads";

    public static void e(String message) {
        Log.w(TAG, message);
    }

    public static void b(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
