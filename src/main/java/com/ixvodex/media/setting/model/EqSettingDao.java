/*
 * Declares the storage operations for equalizer presets: list, fetch by id, insert, bulk insert,
 * update and delete.
 */
package com.ixvodex.media.setting.model;

public interface EqSettingDao {
    EqSetting[] all();

    void delete(EqSetting eqSetting);

    EqSetting getEq(long id);

    long insert(EqSetting eqSetting);

    long[] insertAll(EqSetting... eqSettingList);

    void update(EqSetting eqSetting);
}
