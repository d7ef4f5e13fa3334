/*
 * Launch screen that stamps a fresh app start time, clears the stored popup show and click times,
 * and then forwards to a destination activity after a delay. start posts a delayed task on a
 * main-looper handler. If a popup is requested and shown, navigation waits until onClosePopup
 * receives the Intent given as the popup's result. Otherwise the task opens the destination
 * directly and finishes this screen.
 */
package com.alnolor.base.popup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.alnolor.base.log.ActivityHelper;
import com.alnolor.base.preferences.AppPreferences;

public class LaunchActivity extends PopupActivity {

    private Handler handler;

    /**
     * Runs on each onCreate, so the popup show and click times restart from 0 with every launch.
     */
    private void resetTime() {
        AppPreferences.setTimeStartApp(System.currentTimeMillis());
        AppPreferences.setTimeShowPopup(0L);
        AppPreferences.setTimeClickPopup(0L);
    }

    @Override
    public void onClosePopup(Object result) {
        super.onClosePopup(result);
        // Only an Intent result navigates; any other result, such as null, leaves this screen
        // open.
        if (result instanceof Intent) {
            startActivity((Intent) result);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetTime();
        ActivityHelper.init(this);
        handler = new Handler(Looper.getMainLooper());
        baseApplication.putEvent("first_open_app_custom", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending post, so the delayed navigation cannot run after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Opens the destination activity after the delay, through the popup when requested and shown.
     */
    public void start(final boolean showPopup, int delayTime, final Class<?> destinationClass) {
        // handler is set only in onCreate and nulled in onDestroy, so start must be called between
        // them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A true return hands navigation to onClosePopup with this same Intent; false
                // falls through to a direct start.
                if (showPopup && showPopup(new Intent(baseActivity, destinationClass))) {
                    return;
                }
                startActivity(new Intent(baseActivity, destinationClass));
                finish();
            }
        }, delayTime);
    }

}
