/*
 * Declares the playlist table operations; PlaylistDao_Impl implements each against the database.
 */
package com.ixvodex.media.setting.model;

public interface PlaylistDao {
    long insert(Playlist playlist);

    long[] insertAll(Playlist... playlists);

    void delete(Playlist playlist);

    void update(Playlist playlist);

    Playlist[] all();

    String getListFavorite();
}
