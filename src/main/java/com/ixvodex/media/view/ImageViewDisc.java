/*
 * An image view that paints a disc over its image: two rings near the edge and two filled circles
 * at the center, redrawn in every dispatchDraw. startAnimationExt runs an animation resource on
 * the view after a 400 ms delay, but only if the view is visible and has no animation at call
 * time.
 */
package com.ixvodex.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alnolor.base.log.ActivityHelper;
import com.lossless.musicplayer.equalizer.R;

public class ImageViewDisc extends AppCompatImageView {

    private Paint paint;
    private Animation rotate;

    public ImageViewDisc(Context context) {
        super(context);
        initPaint();
    }

    public ImageViewDisc(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ImageViewDisc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_disc);
        rotate.setFillAfter(true);
        rotate.setFillBefore(true);
        rotate.setFillEnabled(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#262527"));
        paint.setStrokeWidth(ActivityHelper.dpToPx(getContext(), 6));
        // The outer ring is a 6 dp stroke centered 3 dp inside the edge, so it covers the
        // outermost 6 dp. Its radius uses the width only, so on a non-square view the rings follow
        // the width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - ActivityHelper.dpToPx(getContext(), 3), paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#571153"));
        paint.setStrokeWidth(ActivityHelper.dpToPx(getContext(), 2));
        // A 2 dp ring centered 1 dp inside the edge, painted over the outermost 2 dp of the first
        // ring.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() / 2) - ActivityHelper.dpToPx(getContext(), 1), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        // The center circles have fixed radii of 28 dp and 8 dp whatever the view size. The
        // smaller one is drawn last so it sits on top.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ActivityHelper.dpToPx(getContext(), 28), paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#EAEAEA"));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ActivityHelper.dpToPx(getContext(), 8), paint);
    }

    /**
     * Visibility and the current animation are checked at call time, not when the delayed start
     * fires, so two quick calls can both schedule startAnimation.
     */
    public void startAnimationExt() {
        if (getVisibility() == VISIBLE && getAnimation() == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation(rotate);
                }
            }, 400);
        }
    }
}
