/*
 * The coordinates are each relative to their own parent, so a receiver working in another view's
 * space must convert them.
 */
package com.ixvodex.media.adapter;

import com.ixvodex.media.entity.AudioDataExt;

/**
 * Called by ListAddSongAdapter after a row's checked state flips, with the row's x/y and its
 * thumbnail's x/y (each relative to its parent).
 */
public interface ListAddSongAdapterListener {
    void onChange(AudioDataExt item, float x, float y, float thumbnailX, float thumbnailY);
}
