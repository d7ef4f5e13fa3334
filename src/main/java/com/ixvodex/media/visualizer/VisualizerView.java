/*
 * Custom view that keeps references to the byte arrays it is handed, not copies, so a caller
 * refilling the same array changes what the next draw shows. Updates only store the data and
 * invalidate; the drawing happens later in onDraw, which hands the current data to each renderer
 * in turn.
 */
package com.ixvodex.media.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ixvodex.media.visualizer.renderer.Renderer;

import java.util.ArrayList;

/**
 * Holds renderers and the last waveform and spectrum it was given; each update redraws, and every
 * renderer draws both over the whole view.
 */
public class VisualizerView extends View {
    private final ArrayList<Renderer> renderers = new ArrayList<>();
    /**
     * Reused on every draw so that onDraw allocates nothing per frame.
     */
    private final Rect rect = new Rect();
    private byte[] waveform;
    private byte[] fft;
    /**
     * Stays 0 until the first spectrum arrives, the value renderers read as unknown.
     */
    private int sampleRate;

    public VisualizerView(Context context) {
        super(context);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addRenderer(Renderer renderer) {
        // Nulls are dropped here, so onDraw can call every entry without a check.
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    public void clearRenderers() {
        renderers.clear();
    }

    public void updateVisualizer(byte[] bytes) {
        waveform = bytes;
        invalidate();
    }

    public void updateVisualizerFFT(byte[] bytes, int sampleRate) {
        fft = bytes;
        this.sampleRate = sampleRate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        for (Renderer renderer : renderers) {
            if (waveform != null) {
                renderer.render(canvas, waveform, rect);
            }
            if (fft != null) {
                renderer.renderFFT(canvas, fft, sampleRate, rect);
            }
        }
    }
}
