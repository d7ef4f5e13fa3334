/*
 * A custom View that draws a knob and maps touches to an integer progress. init reads max and
 * label from XML attributes. Touch handling and outside callers both go through setProgress, which
 * clamps, redraws and notifies only on change. onDraw works out the arc and the knob's dot from
 * progress and max and switches colour when disabled, which is why setEnabled also invalidates.
 */
package com.ixvodex.media.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lossless.musicplayer.equalizer.R;

/**
 * Rotary knob. The knob sweeps 270 degrees, from 135 degrees left of the top (progress 0) to 135
 * degrees right of it (progress max). Touching or dragging sets the progress from the angle of the
 * touch around the centre; a disabled knob ignores touches.
 */
public class Croller extends View {

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * Angle of progress 0, clockwise from the top, and the whole sweep.
     */
    private static final float START_ANGLE = -135f;
    private static final float SWEEP_ANGLE = 270f;

    private int max = 100;
    private int progress = 0;
    private String label;
    private onProgressChangedListener onProgressChangedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * The code-only constructor skips init, so max stays 100 and there is no label.
     */
    public Croller(Context context) {
        super(context);
    }

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Croller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes absent from the XML keep the defaults, max 100 and label null. recycle hands
        // the TypedArray back, so it is not touched after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Croller);
        max = a.getInt(R.styleable.Croller_max, max);
        label = a.getString(R.styleable.Croller_label);
        a.recycle();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Keeps the value inside [0, max]; the listener hears only a real change.
     */
    public void setProgress(int value) {
        if (value < 0) value = 0;
        if (value > max) value = max;
        // Returning on an equal value keeps ACTION_MOVE events at the same angle from firing the
        // listener again.
        if (value == progress) return;
        progress = value;
        invalidate();
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    /**
     * Progress for a touch at (x, y): its angle clockwise from the top of the centre, held inside
     * the sweep (the gap at the bottom goes to the nearer end).
     */
    int progressAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        // atan2(dx, -dy) measures clockwise from straight up because screen y grows downward. A
        // touch above centre gives 0, to the right 90 and to the left -90. Directly below gives
        // about ±180, which clamps to one end. With max 100, straight up maps to 135/270*100 = 50
        // and straight right to 83.
        float angle = (float) Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < START_ANGLE) angle = START_ANGLE;
        if (angle > START_ANGLE + SWEEP_ANGLE) angle = START_ANGLE + SWEEP_ANGLE;
        return Math.round((angle - START_ANGLE) / SWEEP_ANGLE * max);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to the parent while disabled.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pager around the knob must not take the drag for a page swipe.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(progressAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX(), event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float stroke = 6 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves two stroke widths of margin for the arc and the dot. A view 24 dp or smaller
        // across gives a radius of 0 or less and draws nothing.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke * 2;
        if (radius <= 0) return;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int active = isEnabled() ? Color.parseColor("#E91E63") : Color.GRAY;

        // Canvas angles start at 3 o'clock, so the top is -90.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#444444"));
        canvas.drawArc(oval, START_ANGLE - 90, SWEEP_ANGLE, false, paint);
        // A max of 0 would divide by zero, so the arc is empty then; progress 25 of 100 sweeps
        // 67.5 degrees.
        float sweep = max == 0 ? 0 : SWEEP_ANGLE * progress / max;
        paint.setColor(active);
        canvas.drawArc(oval, START_ANGLE - 90, sweep, false, paint);

        // Knob face with a dot pointing at the current value.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#222222"));
        canvas.drawCircle(cx, cy, radius - stroke * 2, paint);
        // START_ANGLE + sweep is the value's angle clockwise from the top, the same convention as
        // progressAt. That is why x grows with sin and y shrinks with cos below.
        double angle = Math.toRadians(START_ANGLE + sweep);
        float dotDistance = radius - stroke * 4;
        paint.setColor(active);
        canvas.drawCircle(cx + (float) (Math.sin(angle) * dotDistance), cy - (float) (Math.cos(angle) * dotDistance), stroke, paint);

        if (label != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, cx, cy + radius + stroke * 1.5f, paint);
        }
    }
}
