/*
 * A MediaPlayer subclass whose constructor creates an equalizer and a visualizer on the player's
 * own audio session, and whose release frees them. The three update methods only store their
 * inputs and call applyBands. applyBands rebuilds every band level from scratch, so EQ, bass and
 * treble never pile up across calls. The visualizer of the most recently built player sits in a
 * static field, so readFft and readWaveform work without a player reference.
 */
package com.ixvodex.media;

import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;

/**
 * The player of MediaPlaybackService: a MediaPlayer with an Equalizer and a Visualizer on its
 * audio session. Gains are in dB and go to the equalizer band whose centre is nearest (on a log
 * scale) to their frequency; EQ gains that share a band are averaged, bass and treble are added.
 */
public class FFmpegMediaPlayer extends MediaPlayer {

    private static final double[] EQ_FREQS = {60, 150, 400, 1000, 3000, 8000, 16000};

    /** The visualizer of the live player; readFft reads it. */
    private static Visualizer visualizer;

    private final Equalizer equalizer;
    private final double[] eqGains = new double[EQ_FREQS.length];
    private double bassFreq, bassGain, trebleFreq, trebleGain;

    public FFmpegMediaPlayer() {
        equalizer = new Equalizer(0, getAudioSessionId());
        equalizer.setEnabled(true);
        visualizer = new Visualizer(getAudioSessionId());
        // setCaptureSize is only allowed while the Visualizer is disabled, so it must come before
        // setEnabled.
        visualizer.setCaptureSize(1024);
        visualizer.setEnabled(true);
    }

    /**
     * Copies the current FFT (Visualizer bytes: real and imaginary parts) into fft and returns how
     * many values were written, at most fft.length; 0 while no player exists.
     */
    public static int readFft(float[] fft) {
        Visualizer v = visualizer;
        if (v == null) {
            return 0;
        }
        byte[] bytes = new byte[v.getCaptureSize()];
        v.getFft(bytes);
        int n = Math.min(bytes.length, fft.length);
        for (int i = 0; i < n; i++) {
            fft[i] = bytes[i];
        }
        return n;
    }

    /**
     * Copies the current waveform (Visualizer bytes: unsigned 8-bit, 128 is silence) into pcm as
     * 16-bit samples and returns how many were written, at most pcm.length; 0 while no player
     * exists.
     */
    public static int readWaveform(short[] pcm) {
        Visualizer v = visualizer;
        if (v == null) {
            return 0;
        }
        byte[] bytes = new byte[v.getCaptureSize()];
        v.getWaveForm(bytes);
        int n = Math.min(bytes.length, pcm.length);
        for (int i = 0; i < n; i++) {
            // Centres on zero and scales to 16 bits: byte 192 gives (192-128)<<8 = 16384, 128
            // gives 0 and 0 gives -32768.
            pcm[i] = (short) (((bytes[i] & 0xff) - 128) << 8);
        }
        return n;
    }

    /** Gains for 60 Hz, 150 Hz, 400 Hz, 1 kHz, 3 kHz, 8 kHz and 16 kHz. */
    public void updateEQ(double[] gains) {
        // gains must hold at least seven values; arraycopy throws on fewer, and values past the
        // seventh are ignored.
        System.arraycopy(gains, 0, eqGains, 0, eqGains.length);
        applyBands();
    }

    public void updateBass(double freq, double gain) {
        bassFreq = freq;
        bassGain = gain;
        applyBands();
    }

    public void updateTreble(double freq, double gain) {
        trebleFreq = freq;
        trebleGain = gain;
        applyBands();
    }

    private void applyBands() {
        int bands = equalizer.getNumberOfBands();
        double[] level = new double[bands];
        int[] count = new int[bands];
        for (int i = 0; i < EQ_FREQS.length; i++) {
            // When the device has fewer bands, several of the seven frequencies land on one band;
            // count lets the next loop average them.
            int band = nearestBand(EQ_FREQS[i]);
            level[band] += eqGains[i];
            count[band]++;
        }
        for (int b = 0; b < bands; b++) {
            if (count[b] > 1) {
                level[b] /= count[b];
            }
        }
        // Bass and treble are added after the averaging, so each adds in full. Before updateBass
        // runs, bassFreq is 0, which makes every distance infinite. Band 0 is then chosen, and the
        // gain of 0 adds nothing.
        level[nearestBand(bassFreq)] += bassGain;
        level[nearestBand(trebleFreq)] += trebleGain;
        // Levels are millibels and must stay within the device's range.
        short[] range = equalizer.getBandLevelRange();
        for (short b = 0; b < bands; b++) {
            // dB to millibels, 3.5 dB giving 350. The value is then clamped to the device range,
            // so 1800 on a range of -1500 to 1500 becomes 1500.
            long mB = Math.round(level[b] * 100);
            equalizer.setBandLevel(b, (short) Math.max(range[0], Math.min(range[1], mB)));
        }
    }

    private int nearestBand(double freq) {
        int best = 0;
        double bestDistance = Double.MAX_VALUE;
        for (short b = 0; b < equalizer.getNumberOfBands(); b++) {
            // getCenterFreq is in milliHertz.
            double distance = Math.abs(Math.log(equalizer.getCenterFreq(b) / 1000.0 / freq));
            if (distance < bestDistance) {
                best = b;
                bestDistance = distance;
            }
        }
        return best;
    }

    @Override
    public void release() {
        // Clearing the static makes later readFft and readWaveform calls return 0.
        visualizer.release();
        visualizer = null;
        equalizer.release();
        super.release();
    }
}
