/*
 * Two callbacks for one song row, each given the row's AudioData rather than its position.
 */
package com.ixvodex.media.adapter;

import com.ixvodex.media.media.AudioData;

/**
 * Row tap and more-button tap of a song in ListAudioViewLibraryAdapter.
 */
public interface ListAudioViewLibraryAdapterListener {
    void onClick(AudioData item);
    void onClickMore(AudioData item);
}
