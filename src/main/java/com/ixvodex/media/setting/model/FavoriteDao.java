/*
 * Declares the storage operations for Favorite records: list all, insert, bulk insert, update,
 * delete, and two filtered listings.
 */
package com.ixvodex.media.setting.model;

public interface FavoriteDao {
    Favorite[] all();

    void delete(Favorite favorite);

    long insert(Favorite favorite);

    long[] insertAll(Favorite... favoriteList);

    Favorite[] listLiked();

    Favorite[] listRecentListen();

    void update(Favorite favorite);
}
