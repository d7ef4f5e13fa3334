/*
 * One static helper. CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags
 * are set.
 */
package com.alnolor.base.log;

import android.app.Activity;
import android.content.Intent;

public class Utils {

    /**
     * Restarts the app at activityClass: it opens in a new task that replaces the current one, and
     * the calling activity finishes.
     */
    public static void startActivity(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
