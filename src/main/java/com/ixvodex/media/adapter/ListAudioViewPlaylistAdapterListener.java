/*
 * Both callbacks pass the Playlist itself, so the receiver need not map adapter positions back to
 * list indices.
 */
package com.ixvodex.media.adapter;

import android.view.View;

import com.ixvodex.media.setting.model.Playlist;

/**
 * Callbacks of ListAudioViewPlaylistAdapter: a tap on a playlist row, and a tap on its more button
 * (the tapped view is passed so a popup can anchor to it).
 */
public interface ListAudioViewPlaylistAdapterListener {
    void onClick(Playlist item);

    void onClickMore(View anchor, Playlist item);
}
