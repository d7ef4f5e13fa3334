/*
 * Plays a video full screen and decides where playback goes when the user leaves. onCreate reads
 * an "isOverlay" flag from the launching intent and wires the view, whose onReady callback starts
 * playback from the intent's "position" and "current" extras. Leaving by back or by the
 * full-screen button runs onBackPressed. With the flag set, that call hands the same two values to
 * OverlayService. Without it, the values go back to the caller as the activity result. onPause
 * pauses the view, and onDestroy releases it and clears the field that every later callback
 * checks.
 */
package com.ixvodex.media.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.alnolor.base.log.Logger;
import com.alnolor.base.popup.PopupActivity;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.service.OverlayService;
import com.ixvodex.media.view.VideoViewExt;
import com.ixvodex.media.view.VideoViewExtListener;

public class VideoFullScreen extends PopupActivity {
    /**
     * Set in onCreate and cleared in onDestroy; each use checks it for null, so calls arriving
     * after destruction do nothing.
     */
    private VideoViewExt vvExt;
    /**
     * Read once in onCreate; it only decides what onBackPressed does with the playback point.
     */
    private boolean isOverlay = false;


    /**
     * Returns false only when the overlay permission is missing, after opening the system screen
     * to grant it. A null view returns true so the caller can still close.
     */
    private boolean openOverlay() {
        if (vvExt == null) return true;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 the user must grant drawing over other apps; the "package:" URI
            // opens the settings page for this app only.
            if (!Settings.canDrawOverlays(baseActivity)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + baseActivity.getPackageName())));
                return false;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Logger.logDebug("start service overlay");
                // The static flag is raised before the service starts, so anything reading it sees
                // the overlay as running at once.
                OverlayService.OverlayService_IS_RUNNING = true;
                intent = new Intent(baseActivity, OverlayService.class);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Logger.logDebug("start service overlay");
            OverlayService.OverlayService_IS_RUNNING = true;
            intent = new Intent(baseActivity, OverlayService.class);
        }
        // Same keys that onCreate's delayed play reads, so the service can resume where this
        // screen stopped.
        intent.putExtra("position", vvExt.getPosition());
        intent.putExtra("current", vvExt.getCurrentDuration());
        startService(intent);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (isOverlay) {
            // A false result consumes the back press, so the screen stays open while the user
            // grants permission and must press back again.
            if (!openOverlay())
                return;
        } else if (vvExt != null) {
            // Outside overlay mode the caller gets the playback point back through the result
            // intent instead.
            Intent intent = new Intent();
            intent.putExtra("position", vvExt.getPosition());
            intent.putExtra("current", vvExt.getCurrentDuration());
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_full_screen);
        try {
            // With no extras, getExtras() returns null and the call throws; the catch leaves
            // isOverlay false.
            isOverlay = getIntent().getExtras().getBoolean("isOverlay", false);
        } catch (Exception ex){}
        vvExt = findViewById(R.id.activity_video_full_screen_vvExt);
        vvExt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vvExt.showController(true);
            }
        });
        vvExt.setVideoViewExtListener(new VideoViewExtListener() {
            @Override
            public void onClickClose() {

            }

            @Override
            public void onClickCollapse() {

            }

            @Override
            public void onClickFullScreen() {
                // The full-screen button leaves this screen along the same path as the back key,
                // overlay hand-off included.
                onBackPressed();
            }

            @Override
            public void onReady() {
                try {
                    // Playback starts 400 ms after onReady, unless the screen was destroyed by then.
                    // A missing "position" or "current" key, or no extras, reads as 0.
                    vvExt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (vvExt != null)
                                vvExt.play(getIntent().getIntExtra("position", 0), getIntent().getIntExtra("current", 0));
                        }
                    }, 400);
                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so release runs only once, and the field is nulled so the pending play and back
        // handling skip the view.
        if (vvExt != null) {
            vvExt.release();
            vvExt = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vvExt != null) vvExt.pause();
    }
}
