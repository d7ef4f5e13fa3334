package com.ixvodex.media.fragment

import com.ixvodex.media.FFmpegMediaPlayer
import com.ixvodex.media.utils.uiThread

//VISUALIZER THREAD
internal class PlayerFragmentVisualizerThread(private val fragment: PlayerFragment) : Thread() {

    /**
     * Polls the player every 10 ms until interrupted and forwards changed FFT and PCM data to the
     * visualizer on the UI thread.
     */
    override fun run() {
        // readFft must report at most 4096 values, the buffer size, because its count bounds the copy
        // loop.
        val fftData = FloatArray(4096)
        val pcmData = ShortArray(4096)

        var fftLast = floatArrayOf(0f, 0f, 0f, 0f)
        var pcmLast = shortArrayOf(0, 0, 0, 0)


        while (true) {
            val availableSizeFFT = FFmpegMediaPlayer.readFft(fftData)
            FFmpegMediaPlayer.readWaveform(pcmData)
            // Only samples 0, 10, 20 and 30 are compared as a cheap change check. A change
            // elsewhere alone sends nothing.
            if (fftLast[0] != fftData[0] || fftLast[1] != fftData[10] || fftLast[2] != fftData[20] || fftLast[3] != fftData[30]) {
                fftLast[0] = fftData[0]
                fftLast[1] = fftData[10]
                fftLast[2] = fftData[20]
                fftLast[3] = fftData[30]
                // Filled before it is handed over, so the UI thread never reads a partial array.
                val fft = ByteArray(availableSizeFFT)

                for (i in 0 until availableSizeFFT) {
                    // Float to byte drops the fraction and keeps the low eight bits.
                    fft[i] = fftData[i].toInt().toByte()
                }
                fragment.byteArray = fft

                uiThread {
                    try {
                        if (fragment.visualizerView != null && fragment.myActivity!!.currentData != null) {
                            fragment.visualizerView!!.updateVisualizerFFT(fragment.byteArray, fragment.myActivity!!.currentData!!.sampleRate)
                        }
                    } catch (ignored: Exception) {
                    }

                }
            }
            if (pcmLast[0] != pcmData[0] || pcmLast[1] != pcmData[10] || pcmLast[2] != pcmData[20] || pcmLast[3] != pcmData[30]) {
                pcmLast[0] = pcmData[0]
                pcmLast[1] = pcmData[10]
                pcmLast[2] = pcmData[20]
                pcmLast[3] = pcmData[30]
                val bytes = ByteArray(1024)
                for (i in 0..1023) {
                    // Two neighbouring samples are summed and divided by 512, so 16384 + 16384
                    // gives 64. Only the first 2048 samples are read.
                    bytes[i] = ((pcmData[i * 2] + pcmData[i * 2 + 1]) / 512.0).toInt().toByte()
                }

                uiThread {
                    try {
                        if (fragment.visualizerView != null && fragment.myActivity!!.currentData != null) {
                            fragment.visualizerView!!.updateVisualizer(bytes)
                        }
                    } catch (ignored: Exception) {
                    }

                }
            }

            try {
                sleep(10)
            } catch (e: InterruptedException) {
                return
            }

        }
    }
}
