/*
 * A single-method callback, so it can be passed as a lambda from Kotlin.
 */
package com.ixvodex.media.adapter;

import com.ixvodex.media.entity.ItemHome234;

/**
 * Row tap of a folder, artist or album in ListAudioView234Adapter.
 */
public interface ListAudioView234AdapterListener {
    void onClick(ItemHome234 item);
}
