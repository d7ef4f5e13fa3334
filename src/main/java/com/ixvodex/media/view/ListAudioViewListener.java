/*
 * Lets a host react while ListAudioView's song popup is showing.
 */
package com.ixvodex.media.view;

/**
 * Called by ListAudioView when its song popup opens and when it closes.
 */
public interface ListAudioViewListener {
    void onOpenPopup();
    void onClosePopup();
}
