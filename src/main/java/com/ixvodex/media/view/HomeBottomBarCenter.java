/*
 * A round center control that shows a circle-cropped thumbnail inside a gradient ring, with a
 * white arc drawn over the ring to show progress. updateDuration turns progress over total into a
 * sweep angle and redraws. startAnimation and endAnimation run or clear an animation resource on
 * the thumbnail. updateThumbnail loads the image with Glide, and if loading fails it falls back to
 * a default song icon with wider padding.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alnolor.base.log.ActivityHelper;
import com.lossless.musicplayer.equalizer.R;

public class HomeBottomBarCenter extends RelativeLayout {
    /**
     * Both strokes are 4 dp wide. paintBackground gets its gradient shader at draw time, and
     * paintProcess draws the white arc with square caps.
     */
    private Paint paintProcess, paintBackground;
    private Animation rotate;
    private ImageView ivThumbnail;
    /**
     * The arc length in degrees, equal to progress * 360 / total. It is 0 until the first valid
     * update and 360 when progress equals total.
     */
    private float sweepAngle = 0;

    public HomeBottomBarCenter(Context context) {
        super(context);
        initView();
    }

    public HomeBottomBarCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeBottomBarCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paintBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintBackground.setStrokeWidth(ActivityHelper.dpToPx(getContext(), 4));
        paintBackground.setAntiAlias(true);
        paintBackground.setStyle(Paint.Style.STROKE);
        paintProcess = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProcess.setColor(Color.WHITE);
        paintProcess.setStrokeWidth(ActivityHelper.dpToPx(getContext(), 4));
        paintProcess.setAntiAlias(true);
        paintProcess.setStyle(Paint.Style.STROKE);
        paintProcess.setStrokeCap(Paint.Cap.SQUARE);

        View view = inflate(getContext(), R.layout.view_home_bottom_bar_center, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ivThumbnail = view.findViewById(R.id.view_home_bottom_bar_center_iv);
        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_view);
        // Fill before and fill after make the animation keep its start and end transforms outside
        // its active time.
        rotate.setFillAfter(true);
        rotate.setFillBefore(true);
        rotate.setFillEnabled(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the ring and the arc end up on top of the thumbnail.
        super.dispatchDraw(canvas);
        float r = getWidth() < getHeight() ? getWidth() : getHeight();
        // The radius is half the smaller side minus 6 dp. A 4 dp stroke centered on it puts the
        // ring's outer edge 4 dp inside the view. Example: a 56 dp square view gives r = 28 - 6 =
        // 22 dp.
        r = (r / 2) - ActivityHelper.dpToPx(getContext(), 6.0F);
        int[] gradients = new int[]{
                Color.parseColor("#A3AEF9"),
                Color.parseColor("#A7B0FC"),
                Color.parseColor("#26EDFE"),
                Color.parseColor("#A3AEF9")
        };
        // The gradient is rebuilt on every draw, so it follows the current view size.
        SweepGradient sweepGradient = new SweepGradient(getWidth()/2, getHeight()/2, gradients, null);
        paintBackground.setShader(sweepGradient);
        canvas.drawCircle(getWidth()/2, getHeight()/2, r, paintBackground);

        // This oval bounds the same circle, so the arc lies exactly over the ring. A positive
        // sweep from -90 runs clockwise.
        RectF oval = new RectF(getWidth() / 2.0F - r, getHeight() / 2.0F - r, getWidth() / 2.0F + r, getHeight() / 2.0F + r);

        // Progress arc starting at the top of the circle
        canvas.drawArc(oval, -90, sweepAngle, false, paintProcess);
    }

    public void endAnimation() {
        if (ivThumbnail != null) {
            ivThumbnail.clearAnimation();
        }
    }

    /**
     * The start runs 400 ms later, and only if the thumbnail has no animation at that moment, so
     * repeated calls do not restart it. An endAnimation made within those 400 ms does not cancel
     * the pending start.
     */
    public void startAnimation() {
        if (ivThumbnail != null) {
            ivThumbnail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ivThumbnail.getAnimation() == null) {
                        ivThumbnail.startAnimation(rotate);
                    }
                }
            }, 400);
        }
    }

    /**
     * Negative progress and a total of zero or less are ignored, which also avoids dividing by
     * zero. Example: progress 30000 of total 120000 gives 30000 * 360 / 120000 = 90 degrees, a
     * quarter circle.
     */
    public void updateDuration(long progress, long total) {
        if (progress < 0 || total <= 0) {
            return;
        }
        sweepAngle = (float) progress * 360f / (float) total;

        invalidate();
    }

    /**
     * The image loads into a SimpleTarget rather than into the view, so padding can be set per
     * outcome: 6 dp around a loaded image and 16 dp around the fallback icon.
     */
    public void updateThumbnail(String uri) {
        Glide.with(getContext())
                .load(uri)
                .apply(RequestOptions.circleCropTransform())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ivThumbnail.setPadding(ActivityHelper.dpToPx(getContext(), 16), ActivityHelper.dpToPx(getContext(), 16), ActivityHelper.dpToPx(getContext(), 16), ActivityHelper.dpToPx(getContext(), 16));
                        Glide.with(getContext())
                                .load(R.drawable.ext_ic_song)
                                .apply(RequestOptions.circleCropTransform())
                                .into(ivThumbnail);
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        ivThumbnail.setPadding(ActivityHelper.dpToPx(getContext(), 6), ActivityHelper.dpToPx(getContext(), 6), ActivityHelper.dpToPx(getContext(), 6), ActivityHelper.dpToPx(getContext(), 6));
                        ivThumbnail.setImageDrawable(resource);
                    }
                });
    }
}
