/*
 * Plays videos from the device's MediaStore in an embedded player above a list of them. start()
 * loads the list on a worker thread and publishes it to the App-wide list, which the adapter, the
 * player, the full-screen screen and the overlay service all index by position. position and
 * currentDuration keep a resume point: it is set from the full-screen result and replayed once the
 * list loads or the player reports ready. Collapsing hands playback to OverlayService, a floating
 * window, and closes the activity, and opening the activity stops an overlay that is running.
 */
package com.ixvodex.media.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnolor.base.log.ActivityHelper;
import com.alnolor.base.log.Logger;
import com.alnolor.base.popup.PopupActivity;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.adapter.VideoAdapter;
import com.ixvodex.media.adapter.VideoAdapterListener;
import com.ixvodex.media.app.App;
import com.ixvodex.media.entity.VideoItem;
import com.ixvodex.media.service.OverlayService;
import com.ixvodex.media.view.VideoViewExt;
import com.ixvodex.media.view.VideoViewExtListener;

import java.util.ArrayList;

public class VideoActivity extends PopupActivity {

    private TextView tvNoData;
    private VideoViewExt vvExt;
    private ProgressBar pb;
    private VideoAdapter videoAdapter;
    private App application;

    /**
     * Request code that marks the full-screen activity's result in onActivityResult.
     */
    private final int REQUEST_CODE_FULL_SCREEN = 2216;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply with extras updates the resume point.
        if (requestCode == REQUEST_CODE_FULL_SCREEN && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            position = data.getExtras().getInt("position");
            currentDuration = data.getExtras().getInt("current");
            // The index must be inside the list; with 3 videos, position 3 is stored but not
            // played.
            if (application.getList().size() > position) {
                vvExt.play(position, currentDuration);
            }
        }
    }

    /**
     * Resume point as list index and playback time; both start at 0, so the first video plays from
     * the beginning.
     */
    private int position = 0;
    private int currentDuration = 0;
    @SuppressLint("Recycle")
    private void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 400 ms before querying; an interruption during the wait is ignored.
                    Thread.sleep(400);
                } catch (Exception ignored) {

                }

                // The column order fixes the cursor indexes 0 to 6 read into VideoItem below, so
                // change both together.
                String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};
                // Rows are sorted by display name, ascending.
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Video.Media.DISPLAY_NAME + " ASC");
                // The rows are read into a new list, which replaces the shared one on the UI thread
                // that the adapter reads it from. A null cursor keeps the previous contents.
                final ArrayList<VideoItem> found = cursor != null ? new ArrayList<VideoItem>() : null;
                if (cursor != null) {
                    if (cursor.moveToFirst())
                        do {
                            found.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getLong(5), cursor.getLong(6)));
                        } while (cursor.moveToNext());
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (found != null) application.setList(found);
                        // The shared list is still replaced after destruction, but this activity's
                        // views are no longer touched.
                        if (isDestroyed()) return;
                        if (application.getList().size() == 0) tvNoData.setVisibility(View.VISIBLE);
                        else tvNoData.setVisibility(View.GONE);
                        pb.setVisibility(View.GONE);
                        videoAdapter.notifyDataSetChanged();

                        // After the list loads, playback resumes at the stored index and time.
                        if (application.getList().size() > position) {
                            vvExt.play(position, currentDuration);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        application = (App) baseApplication;
        vvExt = findViewById(R.id.activity_video_vvExt);
        // The player fills the screen width at a 16:9 height; for example, 1080 px wide gives 1080
        // * 9 / 16 = 607 px after integer division.
        vvExt.getLayoutParams().width = baseApplication.widthPixels;
        vvExt.getLayoutParams().height = baseApplication.widthPixels * 9 / 16;
        pb = findViewById(R.id.activity_video_pb);
        tvNoData = findViewById(R.id.activity_video_tvNoData);
        videoAdapter = new VideoAdapter(baseActivity, application.getList(), new VideoAdapterListener() {
            @Override
            public void onClick(int position) {
                // A tapped row plays from the start; the stored resume point is not changed.
                vvExt.play(position, 0);
            }
        });
        RecyclerView rcView = findViewById(R.id.activity_video_rcView);
        rcView.setLayoutManager(new LinearLayoutManager(baseActivity));
        rcView.setAdapter(videoAdapter);
        vvExt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vvExt.showController(true);
            }
        });
        vvExt.setVideoViewExtListener(new VideoViewExtListener() {
            @Override
            public void onClickFullScreen() {
                // Opens full screen only when the player's index is inside the list, passing its
                // index and current time.
                if (application.getList().size() <= vvExt.getPosition()) return;
                Intent intent = new Intent(baseActivity, VideoFullScreen.class);
                intent.putExtra("position", vvExt.getPosition());
                intent.putExtra("current", vvExt.getCurrentDuration());
                startActivityForResult(intent, REQUEST_CODE_FULL_SCREEN);
            }

            @Override
            public void onReady() {
                // Replays the stored resume point, not the row last tapped.
                if (application.getList().size() > position) {
                    vvExt.play(position, currentDuration);
                }
            }

            @Override
            public void onClickCollapse() {
                // Closes only if the overlay actually started; if the permission screen was opened
                // instead, this activity stays.
                if (openOverlay()){
                    onBackPressed();
                }
            }

            @Override
            public void onClickClose() {

            }
        });
        // Checks both the static flag and the running services, clears the flag and sends the
        // "stop_service" action so only one player is active.
        if (OverlayService.OverlayService_IS_RUNNING || ActivityHelper.isServiceRunning(baseActivity, OverlayService.class)) {
            OverlayService.OverlayService_IS_RUNNING = false;
            Intent intent = new Intent(baseActivity, OverlayService.class);
            intent.setAction("stop_service");
            startService(intent);
        }
        start();
    }

    /**
     * Returns true when there is no player to hand over. On Android M and later it needs
     * draw-over-apps permission: without it, it opens that settings page for this package and
     * returns false; with it, or on older versions, it marks the service as running, starts it
     * with the player's index and current time, and returns true.
     */
    private boolean openOverlay() {
        if (vvExt == null) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(baseActivity)) {
                startActivity(new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + baseActivity.getPackageName())));
                return false;
            } else {
                Logger.logDebug("start service overlay");
                OverlayService.OverlayService_IS_RUNNING = true;
                Intent intent = new Intent(baseActivity, OverlayService.class);
                intent.putExtra("position", vvExt.getPosition());
                intent.putExtra("current", vvExt.getCurrentDuration());
                startService(intent);
                return true;
            }
        } else {
            Logger.logDebug("start service overlay");
            OverlayService.OverlayService_IS_RUNNING = true;
            Intent intent = new Intent(baseActivity, OverlayService.class);
            intent.putExtra("position", vvExt.getPosition());
            intent.putExtra("current", vvExt.getCurrentDuration());
            startService(intent);
            return true;
        }
    }

    /**
     * The player is released and nulled so that later calls such as openOverlay and onPause see
     * null instead of a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (vvExt != null) {
            vvExt.release();
            vvExt = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground, including when full screen
        // or the permission page opens.
        if (vvExt != null) {
            vvExt.pause();
        }
    }
}
