package com.ixvodex.media.visualizer.renderer;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws audio data into a VisualizerView. The view calls render with the last waveform and
 * renderFFT with the last spectrum it was given, each time it draws.
 */
public abstract class Renderer {

    /**
     * @param waveform one byte per sample
     */
    public abstract void render(Canvas canvas, byte[] waveform, Rect rect);

    /**
     * @param fft        the spectrum as android.media.audiofx.Visualizer gives it: for bin k >= 1,
     *                   bytes 2k and 2k+1 are its signed real and imaginary parts; the bins span 0
     *                   Hz to half the sample rate
     * @param sampleRate of the track, 0 when unknown
     */
    public abstract void renderFFT(Canvas canvas, byte[] fft, int sampleRate, Rect rect);
}
