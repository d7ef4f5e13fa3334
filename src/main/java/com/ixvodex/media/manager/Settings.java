/*
 * Keeps two app settings as static accessors over AppPreferences: an int for the loop video player
 * type, which defaults to 0, and a first-show-policy flag.
 */
package com.ixvodex.media.manager;

import com.alnolor.base.preferences.AppPreferences;

public class Settings extends AppPreferences {
    private static final String KEY_TYPE_LOOP_VIDEO_PLAYER = "pref_key_type_loop_video_player";
    private static final String KEY_FIRST_SHOW_POLICY = "pref_key_first_show_policy";

    public static int getTypeLoopVideoPlayer() {
        return getInt(KEY_TYPE_LOOP_VIDEO_PLAYER, 0);
    }

    public static void setTypeLoopVideoPlayer(int value) {
        putInt(KEY_TYPE_LOOP_VIDEO_PLAYER, value);
    }

    /**
     * Returns true until checkFirstShowPolicy has stored false.
     */
    public static boolean isFirstShowPolicy() {
        return getBoolean(KEY_FIRST_SHOW_POLICY, true);
    }

    public static void checkFirstShowPolicy() {
        putBoolean(KEY_FIRST_SHOW_POLICY, false);
    }
}
