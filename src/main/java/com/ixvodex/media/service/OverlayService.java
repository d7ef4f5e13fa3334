/*
 * Shows a video in a small window that floats above other apps, runs it as a foreground service,
 * and lets the user drag it around the screen. The caller must set OverlayService_IS_RUNNING
 * before starting the service, or onCreate stops at once. onCreate adds two views: the video view,
 * and a zero-size anchor view that onTouch uses to turn raw screen coordinates into window
 * coordinates. Start intents supply a playlist position and a start time, and playback begins
 * after a one-second delay. Closing, going full screen or the stop action each clear the flag and
 * stop the service, and onDestroy removes both views.
 */
package com.ixvodex.media.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alnolor.base.log.Logger;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.activity.VideoActivity;
import com.ixvodex.media.activity.VideoFullScreen;
import com.ixvodex.media.app.App;
import com.ixvodex.media.view.VideoViewExt;
import com.ixvodex.media.view.VideoViewExtListener;

public class OverlayService extends Service implements View.OnTouchListener {

    /**
     * Shared flag: onCreate checks it, and every stop path in this class clears it before
     * stopping.
     */
    public static boolean OverlayService_IS_RUNNING = false;
    private VideoViewExt vvExt;
    private WindowManager wm;
    /**
     * Zero-size view pinned to the top-left; its on-screen location is the origin that overlay
     * window x/y values are measured from.
     */
    private View pointView;

    public static final String ACTION_STOP_SERVICE = "stop_service";

    /**
     * Gap from the finger to the window's top-left corner at ACTION_DOWN, so the point that was
     * grabbed stays under the finger while dragging.
     */
    private float offsetX, offsetY;
    private int originalXPos, originalYPos;
    private boolean moving;

    /**
     * Values from the last start intent; -1 means no video has been requested yet, so onReady does
     * nothing.
     */
    private int position = -1, currentDuration = 0;

    private App application;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is only driven by start intents.
        return null;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();
        // Leaves vvExt null, so onStartCommand and onDestroy skip their view work for this
        // instance.
        if (!OverlayService_IS_RUNNING) {
            stopSelf();
            return;
        }
        application = (App) getApplication();
        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        vvExt = new VideoViewExt(getApplicationContext(), true);
        vvExt.setOnTouchListener(this);
        vvExt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vvExt != null)
                    vvExt.showController(true);
            }
        });
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes the window from the shorter screen side, e.g. 1080x1920 gives 1080, then 864 wide
        // and 864*9/16 = 486 high using integer division.
        int width = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        width = width * 80 / 100;
        int height = width * 9 / 16;
        Logger.logWarning(width + "x" + height);
        WindowManager.LayoutParams flParams;
        // Android O and later need TYPE_APPLICATION_OVERLAY for windows above other apps, while
        // older versions use TYPE_PHONE; FLAG_NOT_FOCUSABLE sends key input to the app underneath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flParams = new WindowManager.LayoutParams(width, height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
        } else
            flParams = new WindowManager.LayoutParams(width, height,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);

        // Top-left gravity makes x and y absolute offsets from the top-left corner, which the drag
        // math in onTouch expects.
        flParams.gravity = Gravity.TOP | Gravity.LEFT;
        flParams.x = 0;
        flParams.y = 0;
        wm.addView(vvExt, flParams);

        pointView = new View(getApplicationContext());
        WindowManager.LayoutParams flParamsPoint;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            flParamsPoint = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSPARENT);
        } else {
            flParamsPoint =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_PHONE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSPARENT);
        }
        flParamsPoint.gravity = Gravity.TOP | Gravity.LEFT;
        flParamsPoint.x = 0;
        flParamsPoint.y = 0;
        // Zero size keeps this view invisible and out of touch handling; it only serves as a
        // position reference.
        flParamsPoint.width = 0;
        flParamsPoint.height = 0;
        wm.addView(pointView, flParamsPoint);

        vvExt.setVideoViewExtListener(new VideoViewExtListener() {
            @Override
            public void onClickClose() {
                OverlayService_IS_RUNNING = false;
                stopForeground(true);
                stopSelf();
            }

            @Override
            public void onClickCollapse() {

            }

            @Override
            public void onClickFullScreen() {
                // Does nothing when the current index is past the end of the list, so full screen
                // is never opened with an invalid position.
                if (application.getList().size() <= vvExt.getPosition())
                    return;
                Intent nextActivity = new Intent(getApplicationContext(), VideoFullScreen.class);
                // Passes the index and the current playback time so the full-screen screen can
                // resume at the same point.
                nextActivity.putExtra("position", vvExt.getPosition());
                nextActivity.putExtra("current", vvExt.getCurrentDuration());
                nextActivity.putExtra("isOverlay", true);
                nextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(nextActivity);
                // Stops the overlay after handing off, so the video does not keep playing in two
                // places.
                OverlayService_IS_RUNNING = false;
                stopForeground(true);
                stopSelf();

            }

            @Override
            public void onReady() {
                if (position == -1) return;
                // Both this and onStartCommand post a delayed play; the isPlaying check skips the
                // call if the view already reports playing.
                vvExt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vvExt != null && !vvExt.isPlaying())
                            vvExt.play(position, currentDuration);
                    }
                }, 1000);
            }
        });
        // Tapping the notification opens VideoActivity in a new, cleared task.
        Intent notificationIntent = new Intent(this, VideoActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        // The channel id is the app name string, the same id used for the channel created below on
        // Android O and later.
        Notification notification = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.player_notification_title))
                .setContentText(getString(R.string.player_notification_message))
                .setPriority(NotificationCompat.PRIORITY_MAX).build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.player_notification_title);
            String description = getString(R.string.player_notification_message);
            String channelId = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel =
                    new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
        // 2200 is the id of the foreground notification; stopForeground(true) removes it again.
        startForeground(2200, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OverlayService_IS_RUNNING = false;
        // A null vvExt means onCreate returned early and no views were added, so there is nothing
        // to remove or release.
        if (vvExt != null) {
            wm.removeView(vvExt);
            wm.removeView(pointView);
            vvExt.release();
            vvExt = null;
            pointView = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop action ends the service even when it carries extras.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_STOP_SERVICE)) {
            OverlayService_IS_RUNNING = false;
            stopForeground(true);
            stopSelf();
        } else if (vvExt != null && intent != null && intent.getExtras() != null) {
            position = intent.getExtras().getInt("position");
            currentDuration = intent.getExtras().getInt("current");
            vvExt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vvExt != null && !vvExt.isPlaying())
                        vvExt.play(position, currentDuration);
                }
            }, 1000);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        try {
            // Each touch sequence starts with moving reset, so a tap with no drag can still reach
            // the click listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getRawX();
                float y = event.getRawY();
                moving = false;

                int[] location = new int[2];
                vvExt.getLocationOnScreen(location);

                originalXPos = location[0];
                originalYPos = location[1];

                // Example: window at (100, 200) and finger at (150, 260) give an offset of (-50,
                // -60).
                offsetX = originalXPos - x;
                offsetY = originalYPos - y;

                if (vvExt != null)
                    vvExt.showController(false);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int[] anchorLocation = new int[2];
                pointView.getLocationOnScreen(anchorLocation);


                float rawX = event.getRawX();
                float rawY = event.getRawY();

                //Set the touch point in layout params of the video window
                WindowManager.LayoutParams videoParams = (WindowManager.LayoutParams) vvExt.getLayoutParams();

                // Continuing the example, a finger at (170, 300) puts the corner at (120, 240);
                // with the anchor at (0, 24) the window's layout y becomes 216.
                int x = (int) (offsetX + rawX);
                int y = (int) (offsetY + rawY);
                // Before a drag starts, a shift under one pixel returns false so the touch still
                // counts as a click; once moving, every move updates the window.
                if (Math.abs(x - originalXPos) < 1 && Math.abs(y - originalYPos) < 1 && !moving) {
                    return false;
                } else {
                    videoParams.x = x - anchorLocation[0];
                    videoParams.y = y - anchorLocation[1];
                    wm.updateViewLayout(vvExt, videoParams);
                    moving = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Consuming ACTION_UP after a drag stops the drag from also firing the click
                // listener.
                if (moving) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
