/*
 * Draws one bar per group of spectrum bins across the view's width, using only the spectrum
 * argument. renderFFT first trims the bins to those at or below MAX_FREQUENCY, then groups the
 * rest, then scales each group's peak logarithmically into a bar height.
 */
package com.ixvodex.media.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bar graph of the spectrum: each bar is the loudest of {@code divisions} neighbouring bins, on a
 * log scale where a magnitude of 128 fills the view. Bars stand on the bottom edge, or hang from
 * the top one when {@code top} is true. The waveform is not drawn.
 */
public class BarGraphRenderer extends Renderer {
    /**
     * Bins above this frequency are left out when the sample rate is known.
     */
    private static final int MAX_FREQUENCY = 16000;
    private static final double FULL_SCALE = Math.log10(1 + 128);

    private final int divisions;
    private final Paint paint;
    private final boolean top;

    public BarGraphRenderer(int divisions, Paint paint, boolean top) {
        this.divisions = divisions;
        this.paint = paint;
        this.top = top;
    }

    @Override
    public void render(Canvas canvas, byte[] waveform, Rect rect) {
    }

    @Override
    public void renderFFT(Canvas canvas, byte[] fft, int sampleRate, Rect rect) {
        int bins = fft.length / 2;
        // Bin k lies at k * (sampleRate / 2) / bins Hz.
        if (sampleRate / 2 > MAX_FREQUENCY) {
            // Example: 1024 bytes give 512 bins; at 44100 Hz half the rate is 22050, so 512 *
            // 16000 / 22050 = 371 bins remain. The long product keeps the multiply from
            // overflowing int.
            bins = (int) ((long) bins * MAX_FREQUENCY / (sampleRate / 2));
        }
        // Bin 0 (bytes 0 and 1 hold the real parts at 0 Hz and at half the sample rate) is skipped.
        int bars = (bins - 1) / divisions;
        // With divisions 4, 371 bins give (371 - 1) / 4 = 92 bars, and the two leftover bins go
        // undrawn; fewer bins than one group leave nothing to draw.
        if (bars <= 0) return;
        float barWidth = (float) rect.width() / bars;
        for (int bar = 0; bar < bars; bar++) {
            double magnitude = 0;
            // Bar b reads bins 1 + b*d through (b + 1)*d; the last bin read is bars*d, at most
            // bins - 1, so index 2k + 1 stays inside the array.
            for (int k = 1 + bar * divisions; k < 1 + (bar + 1) * divisions; k++) {
                magnitude = Math.max(magnitude, Math.hypot(fft[2 * k], fft[2 * k + 1]));
            }
            // Magnitude 9 gives log10(10) / log10(129), about 0.47 of the height; a peak such as
            // hypot(-128, -128), about 181, is clamped to full height.
            float height = (float) (rect.height() * Math.min(1.0, Math.log10(1 + magnitude) / FULL_SCALE));
            float left = rect.left + bar * barWidth;
            // A one-pixel gap keeps neighbouring bars apart.
            float right = left + Math.max(1f, barWidth - 1f);
            if (top) {
                canvas.drawRect(left, rect.top, right, rect.top + height, paint);
            } else {
                canvas.drawRect(left, rect.bottom - height, right, rect.bottom, paint);
            }
        }
    }
}
