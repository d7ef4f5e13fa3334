/*
 * Flags beats in a stream of FFT byte frames by comparing each frame's energy with a rolling
 * average of recent frames. add uses one energy value over the first 11 bytes, while add2 uses 32
 * bands that vote by range, and both methods share the lastBeat cooldown.
 */
package com.ixvodex.media.utils

import java.util.ArrayList
import java.util.HashMap

class BeatDetector {
    val MAX_CYCLE = 43
    val mapEnergy = HashMap<Int, ArrayList<Double>>()
    val mapBeat = BooleanArray(32)
    var lastBeat: Int = 0

    init {
        for (i in 0 until 32) {
            mapEnergy[i] = ArrayList()
            mapBeat.set(i, false)
        }
    }

    fun add(fftData: ByteArray): Boolean {
        val e = fftData.slice(0..10).average()
        listEnergy.add(e)
        if (listEnergy.size > MAX_CYCLE) {
            listEnergy.removeAt(0)
        }
        // e must exceed the mean by more than 6, and that mean already includes e.
        val currentBeat = (e > listEnergy.average() + 6)
        // A beat sets lastBeat to 5, so the next 5 calls only count down, and the sixth call after
        // a beat is the earliest that can return true again.
        if (currentBeat && lastBeat == 0) {
            lastBeat = 5
            return true
        } else if (lastBeat > 0) {
            lastBeat--
        }
        return false
    }

    val listEnergy = ArrayList<Double>()

    @Synchronized
    fun add2(fftData: ByteArray): Boolean {
        for (i in 0 until mapBeat.size) {
            // Band i averages bytes i*16 through (i+1)*16 inclusive, which is 17 values, so
            // neighbouring bands share a byte.
            val e = fftData.slice(i * 16..(i + 1) * 16).average()
            mapEnergy[i]!!.add(e)
            if (mapEnergy[i]!!.size > MAX_CYCLE) {
                mapEnergy[i]!!.removeAt(0)
            }
            mapBeat.set(i, e - 7 > mapEnergy[i]!!.average())
        }
        // A beat needs enough bands above their average energy in the low, mid or high range
        val lowBeat = mapBeat.slice(0..4).filter { it }.size >= 3
        val midBeat = mapBeat.slice(4..16).filter { it }.size >= 6
        val highBeat = mapBeat.slice(16 until 32).filter { it }.size >= 10
        val currentBeat = ((lowBeat || midBeat || highBeat))
        if (currentBeat && lastBeat == 0) {
            lastBeat = 10
            return true
        } else if (lastBeat > 0) {
            lastBeat--
        }
        return false
    }
}
