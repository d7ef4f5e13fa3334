/*
 * Callbacks for a popup opening or closing and for adding a song by its id.
 */
package com.ixvodex.media.view;

public interface ListFavoriteViewListener {
    void onOpenPopup();
    void onClosePopup();
    void onClickAddSong(long id);
}
