/*
 * Pairs an AudioData with a mutable checked flag, so a selection state can travel with the audio
 * entry.
 */
package com.ixvodex.media.entity;

import com.ixvodex.media.media.AudioData;

public class AudioDataExt {

    private AudioData audioData;
    /**
     * Defaults to false, though the only constructor always sets it.
     */
    private boolean isChecked = false;

    public AudioDataExt(AudioData audioData, boolean isChecked) {
        this.audioData = audioData;
        this.isChecked = isChecked;
    }

    public AudioData getAudioData() {
        return audioData;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAudioData(AudioData audioData) {
        this.audioData = audioData;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

}
