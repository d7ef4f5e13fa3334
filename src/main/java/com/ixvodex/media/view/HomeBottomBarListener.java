/*
 * The one callback through which HomeBottomBar reports which of its five positions was chosen.
 */
package com.ixvodex.media.view;

/**
 * Called by HomeBottomBar: positions 0 to 3 are the tabs (library, playlist, album, artist), 4 is
 * the centre button.
 */
public interface HomeBottomBarListener {
    void onSelect(int position);
}
