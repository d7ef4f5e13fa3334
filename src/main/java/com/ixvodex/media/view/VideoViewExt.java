/*
 * A RelativeLayout that inflates a video player (a TextureView plus a controller overlay) and
 * plays entries from the application's shared video list through one MediaPlayer. The player is
 * created only when the TextureView's surface first becomes available. play(position,
 * currentDuration) resets it, sets the item's data and prepares it asynchronously. The prepared
 * callback then sizes the texture view, starts playback, seeks to the stored offset and starts the
 * once-a-second progress updater. Completion follows the loop mode stored in Settings, and
 * release() drops all queued callbacks and frees the player so the next surface builds a fresh
 * one.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnolor.base.log.ActivityHelper;
import com.alnolor.base.log.Logger;
import com.lossless.musicplayer.equalizer.R;
import com.ixvodex.media.app.App;
import com.ixvodex.media.entity.VideoItem;
import com.ixvodex.media.manager.Settings;

public class VideoViewExt extends RelativeLayout {
    /**
     * Delay in milliseconds before the controller hides itself; shared by hideController and
     * showController.
     */
    private final int timeShowController = 2400;
    private ConstraintLayout constraintLayout;
    private Handler handler;
    private MediaPlayer mediaPlayer;
    private ImageView ivClose;
    private ImageView ivCollapse;
    private ImageView ivFullScreen;
    private ImageView ivLoop;
    private ImageView ivNext;
    private ImageView ivPlay;
    private ImageView ivPrev;
    private App application;
    /**
     * Hides the controller if it is on screen. Otherwise it removes and reposts itself every 2400
     * ms, so exactly one pending copy keeps waiting until the controller is shown, and then hides
     * it.
     */
    private Runnable hideController = new Runnable() {
        @Override
        public void run() {
            if (constraintLayout != null && constraintLayout.isShown()) {
                constraintLayout.setVisibility(View.GONE);
            } else {
                handler.removeCallbacks(this);
                handler.postDelayed(this, timeShowController);
            }
        }
    };
    private AppCompatSeekBar sb;
    private TextureView textureView;
    private TextView tvCurrentDuration;
    private TextView tvDuration;
    private TextView tvName;
    /**
     * Writes the current position to the label in whole seconds and to the seek bar in
     * milliseconds, then reposts itself one second later. Because the repost sits inside the try,
     * any exception ends the cycle until onPrepared posts it again.
     */
    private Runnable updateTime = new Runnable() {
        @Override
        public void run() {
            try {

                tvCurrentDuration.setText(ActivityHelper.formatDuration(mediaPlayer.getCurrentPosition() / 1000));
                sb.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 1000);

            } catch (Exception e) {

            }
        }
    };
    private VideoViewExtListener videoViewExtListener;
    /**
     * Time of the last recorded tap on a visible controller; showController compares against it
     * for a 500 ms double-tap window.
     */
    private long lastControllerTapTime = 0;

    private boolean isFullScreen = false;
    private boolean isOverlay = false;
    /**
     * Index into application.getList() of the item being played, and the offset in milliseconds
     * that onPrepared seeks to after starting.
     */
    private int position = 0;
    private int currentDuration = 0;

    /**
     * isOverlay must be set before initView, which reads it to pad the seek bar and choose which
     * header button to hide.
     */
    public VideoViewExt(Context context, boolean isOverlay) {
        super(context);
        this.isOverlay = isOverlay;

        initView();
    }

    /**
     * isFullScreen comes from the XML attribute and is read before initView, because initView
     * picks the fullscreen icon and button visibility from it.
     */
    public VideoViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            setAttributes(getContext().obtainStyledAttributes(attrs, R.styleable.VideoViewExt));
        }

        initView();
    }

    public VideoViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            setAttributes(getContext().obtainStyledAttributes(attrs, R.styleable.VideoViewExt, defStyleAttr, 0));
        }

        initView();
    }

    private void init() {
        ivCollapse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoViewExtListener != null) {
                    videoViewExtListener.onClickCollapse();
                }
            }
        });

        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoViewExtListener != null) {
                    videoViewExtListener.onClickClose();
                }
            }
        });

        ivFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoViewExtListener != null) {
                    videoViewExtListener.onClickFullScreen();
                }
            }
        });

        ivLoop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles the stored loop mode 0 → 1 → 2 → 0 and updates the icon to match.
                // onCompletion reads the same value: 0 advances through the list, 1 repeats the
                // current item, 2 stops. A stored value outside 0–2 is left unchanged.
                switch (Settings.getTypeLoopVideoPlayer()) {
                    case 0:
                        Settings.setTypeLoopVideoPlayer(1);
                        ivLoop.setImageResource(R.drawable.ext_ic_media_loop_one);
                        break;
                    case 1:
                        Settings.setTypeLoopVideoPlayer(2);
                        ivLoop.setImageResource(R.drawable.ext_ic_media_no_loop);
                        break;
                    case 2:
                        Settings.setTypeLoopVideoPlayer(0);
                        ivLoop.setImageResource(R.drawable.ext_ic_media_loop_all);
                        break;
                }
            }
        });

        // Toggles play and pause, and sets the icon to the action the next tap will perform; it
        // does nothing before the player exists.
        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer == null)
                    return;

                if (mediaPlayer.isPlaying()) {
                    ivPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                    mediaPlayer.pause();
                } else {
                    ivPlay.setImageResource(R.drawable.ic_pause_white_48dp);
                    mediaPlayer.start();
                }
            }
        });

        ivPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back with wrap-around, for example position 0 in a list of 5 becomes 4.
                // With an empty list size−1 is −1, which the next check clamps to 0. Prev and next
                // always restart the item from offset 0.
                if (position == 0) {
                    position = application.getList().size() - 1;
                } else {
                    position--;
                }
                if (position < 0) {
                    position = 0;
                }
                currentDuration = 0;

                play(position, currentDuration);
            }
        });

        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward with wrap-around, for example position 4 in a list of 5 becomes 0;
                // play ignores an index not below the list size.
                if (position == application.getList().size() - 1) {
                    position = 0;
                } else {
                    position++;
                }
                currentDuration = 0;

                play(position, currentDuration);
            }
        });

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateTime's setProgress also triggers this callback with fromUser false, so
                // only drags by the user seek the player.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.logVerbose("onSurfaceTextureAvailable " + width + "x" + height + " " + isFullScreen);

                // Each time a surface becomes available, a new Surface wraps it and is attached to
                // the same player.
                Surface mSurface = new Surface(surface);
                try {
                    // The player and its listeners are built only once; after release() sets
                    // mediaPlayer to null, the next available surface builds a new one.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        // Logs a readable message for each known error code. Returning false makes
                        // MediaPlayer call the completion listener next, so an error falls through
                        // to the loop-mode handling below.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                try {
                                    Logger.logError(
                                            what == -1004
                                                    ? "TextureVideoView error. File or network related operation errors."
                                                    : what == -1007
                                                    ? "TextureVideoView error. Bitstream is not conforming to the related coding standard or file spec."
                                                    : what == 100
                                                    ? "TextureVideoView error. Media server died. In this case, the application must release the MediaPlayer object and instantiate a new one."
                                                    : what == -110
                                                    ? "TextureVideoView error. Some operation takes too long to complete, usually more than 3-5 seconds."
                                                    : what == 1
                                                    ? "TextureVideoView error. Unspecified media player error."
                                                    : what == -1010
                                                    ? "TextureVideoView error. Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature."
                                                    : what == 200
                                                    ? "TextureVideoView error. The video is streamed and its container is not valid for progressive playback i.e the video's index (e.g moov atom) is not at the start of the file."
                                                    : "error video player: " + what + " " + extra);
                                } catch (Exception e) {

                                }

                                return false;
                            }
                        });
                        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {

                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Mode 2 only shows the play icon. Mode 1 seeks to 0 and restarts
                                // the same item. Any other mode advances to the next index,
                                // wrapping from the last item to 0, and plays it from the start.
                                if (Settings.getTypeLoopVideoPlayer() == 2) {
                                    //no loop
                                    ivPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                                } else if (Settings.getTypeLoopVideoPlayer() == 1) {
                                    //loop one
                                    mediaPlayer.seekTo(0);
                                    mediaPlayer.start();
                                } else {
                                    if (position == application.getList().size() - 1) {
                                        position = 0;
                                    } else {
                                        position++;
                                    }

                                    play(position, 0);
                                }
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // In fullscreen the display's height and width are swapped to give
                                // the bounding box. The overlay uses 80% of the display width, and
                                // other modes use the full width with a 16:9 box.
                                int maxWidth = isFullScreen
                                        ? application.heightPixels
                                        : isOverlay ? (application.widthPixels * 80 / 100) : application.widthPixels;
                                // Example: widthPixels 1080 in overlay mode gives maxWidth 864 and
                                // maxHeight 864*9/16 = 486.
                                int maxHeight = isFullScreen ? application.widthPixels : (maxWidth * 9 / 16);
                                // Takes the smaller of the two ratios so the video fits inside the
                                // box with its aspect kept. For example, 1920x1080 in an 864x486
                                // box gives 0.45 for both, so 864x486. A 720x1280 video gives
                                // min(1.2, 0.3797), so about 273x486.
                                float scale = (float) maxWidth / (float) mp.getVideoWidth();
                                float heightScale = (float) maxHeight / (float) mp.getVideoHeight();
                                scale = scale < heightScale ? scale : heightScale;

                                textureView.getLayoutParams().width = (int) (mp.getVideoWidth() * scale);
                                textureView.getLayoutParams().height = (int) (mp.getVideoHeight() * scale);

                                Logger.logInfo("tv layout params: " + textureView.getLayoutParams().width + "x" + textureView.getLayoutParams().height);

                                // Starts first and then seeks to the stored offset, which resumes
                                // a caller's position; prev, next and completion pass 0.
                                mp.start();
                                mp.seekTo(currentDuration);
                                ivPlay.setImageResource(R.drawable.ic_pause_white_48dp);
                                tvDuration.setText(ActivityHelper.formatDuration(mediaPlayer.getDuration() / 1000));
                                // The seek bar's max is in milliseconds, the same unit updateTime
                                // feeds into setProgress and the seek listener passes to seekTo.
                                sb.setMax(mediaPlayer.getDuration());

                                // A non-user call always shows the controller and starts its hide
                                // timer. The updater callback is removed before posting so only
                                // one chain of updates runs.
                                showController(false);
                                handler.removeCallbacks(updateTime);
                                handler.post(updateTime);
                            }
                        });
                    }
                    // onReady fires after the surface is attached, so a listener can call play
                    // from it and have prepareAsync run on a live player.
                    mediaPlayer.setSurface(mSurface);
                    if (videoViewExtListener != null) {
                        videoViewExtListener.onReady();
                    }
                } catch (Exception e) {
                    // On a setup exception onReady is not called.
                    Logger.logError("error set up mediaplayer: " + e.getMessage());
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Logger.logInfo("onSurfaceTextureSizeChanged " + width + "x" + height + " " + isFullScreen);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.logDebug("onSurfaceTextureDestroyed  " + isFullScreen);

                try {
                    // Pauses when the surface goes away and shows the play icon; the catch also
                    // covers a player that does not exist yet.
                    mediaPlayer.pause();
                    ivPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
                } catch (Exception e) {

                }

                // Returning true lets TextureView release the SurfaceTexture; the next one comes
                // with onSurfaceTextureAvailable.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    private void initView() {
        handler = new Handler(Looper.getMainLooper());
        application = (App) getContext().getApplicationContext();
        // The layout is inflated without a root and then added with match-parent params so it
        // fills this view.
        View view = inflate(getContext(), R.layout.view_video_view_ext, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView = view.findViewById(R.id.view_video_view_ext_tv);
        tvName = view.findViewById(R.id.view_video_view_ext_clController_tvName);
        tvName.setTypeface(application.baseTypeface.getRegular());
        ivCollapse = view.findViewById(R.id.view_video_view_ext_clController_ivCollapse);
        ivClose = view.findViewById(R.id.view_video_view_ext_clController_ivClose);
        ivPlay = view.findViewById(R.id.view_video_view_ext_clController_ivPlay);
        ivPrev = view.findViewById(R.id.view_video_view_ext_clController_ivPrev);
        ivNext = view.findViewById(R.id.view_video_view_ext_clController_ivNext);
        constraintLayout = view.findViewById(R.id.view_video_view_ext_clController);
        ivFullScreen = view.findViewById(R.id.view_video_view_ext_clController_ivFullScreen);
        ivLoop = view.findViewById(R.id.view_video_view_ext_clController_ivLoop);
        sb = view.findViewById(R.id.view_video_view_ext_clController_sb);
        if (isOverlay) {
            sb.setPadding(ActivityHelper.dpToPx(getContext(), 10), 0, ActivityHelper.dpToPx(getContext(), 10), 0);
        }
        tvCurrentDuration = view.findViewById(R.id.view_video_view_ext_clController_tvCurrentDuration);
        tvDuration = view.findViewById(R.id.view_video_view_ext_clController_tvDuration);

        // Sets the initial loop icon from the stored mode, using the same mapping as the loop
        // button.
        switch (Settings.getTypeLoopVideoPlayer()) {
            case 0:
                ivLoop.setImageResource(R.drawable.ext_ic_media_loop_all);
                break;
            case 1:
                ivLoop.setImageResource(R.drawable.ext_ic_media_loop_one);
                break;
            case 2:
                ivLoop.setImageResource(R.drawable.ext_ic_media_no_loop);
                break;
        }

        ivFullScreen.setImageResource(isFullScreen ? R.drawable.ic_fullscreen_exit_white_48dp : R.drawable.ic_fullscreen_white_48dp);

        // In fullscreen both collapse and close are hidden. In overlay mode collapse is hidden and
        // close stays. Otherwise close is hidden and collapse stays.
        if (isFullScreen) {
            ivCollapse.setVisibility(GONE);
        }
        ((isFullScreen ? ivClose : isOverlay ? ivCollapse : ivClose)).setVisibility(GONE);

        // Listeners are attached only after every child view has been looked up, since init
        // dereferences them all.
        init();
    }

    private void play(VideoItem item) {
        try {
            tvName.setText(item.getDisplayName());

            // reset returns the player to its idle state so a new data source can be set. If the
            // player does not exist yet, only the title changes, and any exception is ignored with
            // the title already updated.
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(item.getData());
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {

        }
    }

    private void setAttributes(TypedArray attributes) {
        // The default false is overwritten only when the attribute is present; the TypedArray is
        // recycled in every case.
        if (attributes.hasValue(R.styleable.VideoViewExt_isFullScreen)) {
            isFullScreen = attributes.getBoolean(R.styleable.VideoViewExt_isFullScreen, false);
        }
        attributes.recycle();
    }

    /**
     * Reads the live playback position rather than the stored start offset, so a caller can pass
     * it back to play to resume.
     */
    public int getCurrentDuration() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getPosition() {
        return position;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * The icon is reset to play even when nothing was playing or the player does not exist.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        }
    }

    /**
     * An index at or beyond the list size is ignored, leaving position, offset and playback
     * untouched.
     */
    public void play(int position, int currentDuration) {
        if (application.getList().size() > position) {
            this.position = position;
            this.currentDuration = currentDuration;

            play(application.getList().get(position));
        }
    }

    /**
     * Passing null removes every pending callback, both updateTime and hideController. Setting the
     * player to null makes the next available surface create a new one.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setVideoViewExtListener(VideoViewExtListener videoViewExtListener) {
        this.videoViewExtListener = videoViewExtListener;
    }

    /**
     * A programmatic call, or a tap while the controller is hidden, shows it and restarts the 2.4
     * s hide timer. A tap while it is visible hides it at once if it comes within 500 ms of the
     * previously recorded tap (a tap at 0 ms then one at 300 ms hides it); otherwise the tap is
     * only recorded, without restarting the timer.
     */
    public void showController(boolean fromUser) {
        if (!fromUser || !constraintLayout.isShown()) {
            constraintLayout.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideController);
            handler.postDelayed(hideController, timeShowController);
        } else {
            if (System.currentTimeMillis() - lastControllerTapTime < 500) {
                constraintLayout.setVisibility(View.GONE);
                handler.removeCallbacks(hideController);
            } else {
                lastControllerTapTime = System.currentTimeMillis();
            }
        }
    }
}
