/*
 * Four no-argument callbacks that a video view sends to whichever host implements this.
 */
package com.ixvodex.media.view;

/**
 * Controller buttons of VideoViewExt, and onReady once its surface has a player to play on.
 */
public interface VideoViewExtListener {
    void onClickCollapse();

    void onClickClose();

    void onClickFullScreen();

    void onReady();
}
