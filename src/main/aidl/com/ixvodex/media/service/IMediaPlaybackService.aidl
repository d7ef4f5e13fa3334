package com.ixvodex.media.service;

interface IMediaPlaybackService {
    long getAudioId();
    boolean isPlaying();
    long position();
    long duration();
    long[] getQueue();
    void open(in long[] list, int position);
    void enqueueNoAction(in long[] list, int position);
    void play();
    void pause();
    void next();
    void prev();
    void updateEQ(double g60, double g150, double g400, double g1k, double g3k, double g8k, double g16k);
    void updateBass(double freq, double gain);
    void updateTreble(double freq, double gain);
}
