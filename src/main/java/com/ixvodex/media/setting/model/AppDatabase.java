/*
 * Room database base class with one DAO accessor each for equalizer settings, general settings,
 * favorites and playlists.
 */
package com.ixvodex.media.setting.model;

import android.arch.persistence.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract EqSettingDao eqSettingDao();

    public abstract SettingDao settingDao();

    public abstract FavoriteDao favoriteDao();

    public abstract PlaylistDao playlistDao();
}
