/*
 * A single callback that, unlike the other adapter listeners, passes an index rather than the
 * item.
 */
package com.ixvodex.media.adapter;

/**
 * Row tap in VideoAdapter; position is the index in the video list.
 */
public interface VideoAdapterListener {
    void onClick(int position);
}
