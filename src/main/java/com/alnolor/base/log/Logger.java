/*
 * Thin static wrapper over android.util.Log that logs at debug, error, info, verbose or warning
 * level under one shared tag.
 */
package com.alnolor.base.log;

import android.util.Log;

public class Logger {
    /**
     * Public and mutable, so reassigning it changes the tag for all later calls.
     */
    public static String tag = "BaseApp";

    public static void logDebug(String debug) {
        Log.d(tag, debug);
    }

    public static void logError(String error) {
        Log.e(tag, error);
    }

    public static void logInfo(String info) {
        Log.i(tag, info);
    }

    public static void logVerbose(String verbose){
        Log.v(tag, verbose);
    }

    public static void logWarning(String warning){
        Log.w(tag, warning);
    }
}
