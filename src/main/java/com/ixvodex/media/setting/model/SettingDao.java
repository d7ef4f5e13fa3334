/*
 * Storage contract for the single Setting record: load, insert, update, delete.
 */
package com.ixvodex.media.setting.model;

public interface SettingDao {
    Setting instance();
    long insert(Setting setting);
    void update(Setting setting);
    void delete(Setting setting);
}
