/*
 * Persists the app's Setting record in the SQLite table `setting` through Room, implementing
 * SettingDao's insert, delete, update and single-row read. The constructor builds three statement
 * adapters on the shared RoomDatabase. Each adapter pairs a SQL string with a bind method that
 * copies Setting fields into numbered placeholders, and insert, delete and update each run one
 * adapter inside its own transaction. instance() does the reverse mapping, reading the row whose
 * id is 1 back into a new Setting. Booleans are stored as 1 or 0 and read back as nonzero-is-true,
 * and the column order in each SQL string must stay in step with the bind indexes and the cursor
 * reads.
 */
package com.ixvodex.media.setting.model;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

@SuppressWarnings("unchecked")
public class SettingDao_Impl implements SettingDao {
    /**
     * The database that every adapter and query runs against; it also owns the transactions opened
     * in insert, delete and update.
     */
    private final RoomDatabase __db;

    /**
     * Writes all 40 columns with INSERT OR REPLACE, so inserting a Setting whose id already exists
     * replaces that row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSetting;

    /**
     * Deletes by primary key only; the other fields of the passed Setting play no part in which
     * row is removed.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSetting;

    /**
     * Rewrites all 40 columns of the row matched by id, binding id a second time for the WHERE
     * clause.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfSetting;

    /**
     * Each adapter is built once here on the passed database and reused for every later call, so
     * all statements from this DAO go to that one database.
     */
    public SettingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSetting = new EntityInsertionAdapter<Setting>(__db) {
            @Override
            public String createQuery() {
                // The 40 column names and 40 placeholders pair up by position: placeholder n
                // receives whatever bind passes to index n. Adding, removing or reordering a
                // column means changing this list, both bind methods and the reads in instance()
                // together.
                return "INSERT OR REPLACE INTO `setting`(`id`,`current_song`,`current_seek`,`current_folder_type`,`current_folder_name`,`shuffle_mode`,`repeat_mode`,`eq_enable`,`eq_preset`,`bass_range`,`bass_gain`,`treble_range`,`treble_gain`,`enable_spectrum`,`enable_flash`,`keep_screen_on`,`off_sound_head_phone_out`,`play_head_phone_in`,`currentTheme`,`pausePauseWhenHeadsetPlugOut`,`alwaysScreenOn`,`currentSpectrumLowColor`,`currentSpectrumHighColor`,`autoChangeColorLine`,`currentLineColor`,`turnOnFlashWhen`,`playbackSpeed`,`smartVolume`,`musicWhenScreenOff`,`fadeInFadeOut`,`reserveField1`,`reserveField2`,`reserveField3`,`reserveField4`,`reserveField5`,`reserveField6`,`reserveField7`,`reserveField8`,`reserveField9`,`reserveField10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Setting value) {
                // Placeholder indexes are 1-based, so index 1 is the id column, the first in the
                // list above.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.currentSong);
                stmt.bindLong(3, value.currentSeek);
                stmt.bindLong(4, value.currentFolderType);
                // currentFolderName is the only reference-typed field bound here, so it is the
                // only one that needs a null check; bindNull stores SQL NULL, which instance()
                // reads back as null through getString.
                if (value.currentFolderName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.currentFolderName);
                }
                stmt.bindLong(6, value.shuffleMode);
                stmt.bindLong(7, value.repeatMode);
                final long _tmp;
                // SQLite has no boolean type, so each flag is stored as 1 or 0; instance() maps
                // any nonzero value back to true.
                _tmp = value.eqEnable ? 1 : 0;
                stmt.bindLong(8, _tmp);
                stmt.bindLong(9, value.eqPreset);
                stmt.bindLong(10, value.bassRange);
                stmt.bindLong(11, value.bassGain);
                stmt.bindLong(12, value.trebleRange);
                stmt.bindLong(13, value.trebleGain);
                stmt.bindLong(14, value.enableSpectrum);
                final long _tmp_1;
                _tmp_1 = value.enableFlash ? 1 : 0;
                stmt.bindLong(15, _tmp_1);
                final long _tmp_2;
                _tmp_2 = value.keepScreenOn ? 1 : 0;
                stmt.bindLong(16, _tmp_2);
                final long _tmp_3;
                _tmp_3 = value.offSoundHeadPhoneOut ? 1 : 0;
                stmt.bindLong(17, _tmp_3);
                final long _tmp_4;
                _tmp_4 = value.playHeadPhoneIn ? 1 : 0;
                stmt.bindLong(18, _tmp_4);
                stmt.bindLong(19, value.currentTheme);
                final long _tmp_5;
                _tmp_5 = value.pausePauseWhenHeadsetPlugOut ? 1 : 0;
                stmt.bindLong(20, _tmp_5);
                final long _tmp_6;
                _tmp_6 = value.alwaysScreenOn ? 1 : 0;
                stmt.bindLong(21, _tmp_6);
                stmt.bindLong(22, value.currentSpectrumLowColor);
                stmt.bindLong(23, value.currentSpectrumHighColor);
                final long _tmp_7;
                _tmp_7 = value.autoChangeColorLine ? 1 : 0;
                stmt.bindLong(24, _tmp_7);
                stmt.bindLong(25, value.currentLineColor);
                stmt.bindLong(26, value.turnOnFlashWhen);
                // playbackSpeed is the only floating-point column; it is bound as a double here
                // and read back with getFloat in instance().
                stmt.bindDouble(27, value.playbackSpeed);
                final long _tmp_8;
                _tmp_8 = value.smartVolume ? 1 : 0;
                stmt.bindLong(28, _tmp_8);
                final long _tmp_9;
                _tmp_9 = value.musicWhenScreenOff ? 1 : 0;
                stmt.bindLong(29, _tmp_9);
                final long _tmp_10;
                _tmp_10 = value.fadeInFadeOut ? 1 : 0;
                stmt.bindLong(30, _tmp_10);
                // The ten reserveField values are stored as plain integers at indexes 31 to 40,
                // the last positions in the column list.
                stmt.bindLong(31, value.reserveField1);
                stmt.bindLong(32, value.reserveField2);
                stmt.bindLong(33, value.reserveField3);
                stmt.bindLong(34, value.reserveField4);
                stmt.bindLong(35, value.reserveField5);
                stmt.bindLong(36, value.reserveField6);
                stmt.bindLong(37, value.reserveField7);
                stmt.bindLong(38, value.reserveField8);
                stmt.bindLong(39, value.reserveField9);
                stmt.bindLong(40, value.reserveField10);
            }
        };
        // Uses the same adapter type as the update below; only the SQL and the bind differ.
        this.__deletionAdapterOfSetting = new EntityDeletionOrUpdateAdapter<Setting>(__db) {
            @Override
            public String createQuery() {
                // Only the row whose id equals the bound value is removed; if none matches, the
                // statement affects no rows and raises no error.
                return "DELETE FROM `setting` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Setting value) {
                // The single placeholder takes the primary key.
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfSetting = new EntityDeletionOrUpdateAdapter<Setting>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint violation stop the statement with an
                // exception rather than replace or skip rows; the trailing WHERE placeholder is
                // index 41.
                return "UPDATE OR ABORT `setting` SET `id` = ?,`current_song` = ?,`current_seek` = ?,`current_folder_type` = ?,`current_folder_name` = ?,`shuffle_mode` = ?,`repeat_mode` = ?,`eq_enable` = ?,`eq_preset` = ?,`bass_range` = ?,`bass_gain` = ?,`treble_range` = ?,`treble_gain` = ?,`enable_spectrum` = ?,`enable_flash` = ?,`keep_screen_on` = ?,`off_sound_head_phone_out` = ?,`play_head_phone_in` = ?,`currentTheme` = ?,`pausePauseWhenHeadsetPlugOut` = ?,`alwaysScreenOn` = ?,`currentSpectrumLowColor` = ?,`currentSpectrumHighColor` = ?,`autoChangeColorLine` = ?,`currentLineColor` = ?,`turnOnFlashWhen` = ?,`playbackSpeed` = ?,`smartVolume` = ?,`musicWhenScreenOff` = ?,`fadeInFadeOut` = ?,`reserveField1` = ?,`reserveField2` = ?,`reserveField3` = ?,`reserveField4` = ?,`reserveField5` = ?,`reserveField6` = ?,`reserveField7` = ?,`reserveField8` = ?,`reserveField9` = ?,`reserveField10` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Setting value) {
                // Indexes 1 to 40 mirror the insertion bind exactly; only index 41 is new.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.currentSong);
                stmt.bindLong(3, value.currentSeek);
                stmt.bindLong(4, value.currentFolderType);
                if (value.currentFolderName == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.currentFolderName);
                }
                stmt.bindLong(6, value.shuffleMode);
                stmt.bindLong(7, value.repeatMode);
                final long _tmp;
                _tmp = value.eqEnable ? 1 : 0;
                stmt.bindLong(8, _tmp);
                stmt.bindLong(9, value.eqPreset);
                stmt.bindLong(10, value.bassRange);
                stmt.bindLong(11, value.bassGain);
                stmt.bindLong(12, value.trebleRange);
                stmt.bindLong(13, value.trebleGain);
                stmt.bindLong(14, value.enableSpectrum);
                final long _tmp_1;
                _tmp_1 = value.enableFlash ? 1 : 0;
                stmt.bindLong(15, _tmp_1);
                final long _tmp_2;
                _tmp_2 = value.keepScreenOn ? 1 : 0;
                stmt.bindLong(16, _tmp_2);
                final long _tmp_3;
                _tmp_3 = value.offSoundHeadPhoneOut ? 1 : 0;
                stmt.bindLong(17, _tmp_3);
                final long _tmp_4;
                _tmp_4 = value.playHeadPhoneIn ? 1 : 0;
                stmt.bindLong(18, _tmp_4);
                stmt.bindLong(19, value.currentTheme);
                final long _tmp_5;
                _tmp_5 = value.pausePauseWhenHeadsetPlugOut ? 1 : 0;
                stmt.bindLong(20, _tmp_5);
                final long _tmp_6;
                _tmp_6 = value.alwaysScreenOn ? 1 : 0;
                stmt.bindLong(21, _tmp_6);
                stmt.bindLong(22, value.currentSpectrumLowColor);
                stmt.bindLong(23, value.currentSpectrumHighColor);
                final long _tmp_7;
                _tmp_7 = value.autoChangeColorLine ? 1 : 0;
                stmt.bindLong(24, _tmp_7);
                stmt.bindLong(25, value.currentLineColor);
                stmt.bindLong(26, value.turnOnFlashWhen);
                stmt.bindDouble(27, value.playbackSpeed);
                final long _tmp_8;
                _tmp_8 = value.smartVolume ? 1 : 0;
                stmt.bindLong(28, _tmp_8);
                final long _tmp_9;
                _tmp_9 = value.musicWhenScreenOff ? 1 : 0;
                stmt.bindLong(29, _tmp_9);
                final long _tmp_10;
                _tmp_10 = value.fadeInFadeOut ? 1 : 0;
                stmt.bindLong(30, _tmp_10);
                stmt.bindLong(31, value.reserveField1);
                stmt.bindLong(32, value.reserveField2);
                stmt.bindLong(33, value.reserveField3);
                stmt.bindLong(34, value.reserveField4);
                stmt.bindLong(35, value.reserveField5);
                stmt.bindLong(36, value.reserveField6);
                stmt.bindLong(37, value.reserveField7);
                stmt.bindLong(38, value.reserveField8);
                stmt.bindLong(39, value.reserveField9);
                stmt.bindLong(40, value.reserveField10);
                // Binding id both as the new value at 1 and as the key at 41 keeps the row's id
                // unchanged: a Setting with id 1 updates row 1 and writes 1 back into it. If no
                // row has that id, nothing is written and no row is created.
                stmt.bindLong(41, value.id);
            }
        };
    }

    /**
     * Wraps the insert in a transaction so that a failure inside the adapter rolls back; returns
     * the SQLite row id of the inserted or replacing row.
     */
    @Override
    public long insert(final Setting item) {
        __db.beginTransaction();
        try {
            // Runs the INSERT OR REPLACE with this Setting's fields bound and returns the row id
            // it produced.
            long _result = __insertionAdapterOfSetting.insertAndReturnId(item);
            // Marking success before endTransaction is what commits; if the insert throws, this
            // line is skipped and endTransaction in finally rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on both success and failure, so the transaction begun above is always closed.
            __db.endTransaction();
        }
    }

    /**
     * Uses the same transaction pattern as insert; the count of deleted rows is discarded, so
     * callers cannot tell whether a row was removed.
     */
    @Override
    public void delete(final Setting setting) {
        __db.beginTransaction();
        try {
            // Binds the Setting's id into the DELETE and executes it.
            __deletionAdapterOfSetting.handle(setting);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Uses the same transaction pattern; the affected-row count is discarded, so updating a
     * Setting whose id has no row silently does nothing, and a missing row can only be created
     * through insert.
     */
    @Override
    public void update(final Setting setting) {
        __db.beginTransaction();
        try {
            // Binds all 41 placeholders from this Setting and executes the UPDATE.
            __updateAdapterOfSetting.handle(setting);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Reads the settings row with id 1 and returns it as a new Setting, or null when that row does
     * not exist, for example before the first insert or after deleting it. Rows saved under any
     * other id are never returned here.
     */
    @Override
    public Setting instance() {
        final String _sql = "SELECT * FROM setting WHERE id = 1";
        // The query takes no bind arguments, so it is acquired with a count of zero; the id is
        // fixed in the SQL text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cursor must be closed and the pooled statement released; the finally block below
        // does both, even if a read throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once before reading, so the mapping does not
            // depend on the order SELECT * returns; a missing column throws
            // IllegalArgumentException here.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCurrentSong = _cursor.getColumnIndexOrThrow("current_song");
            final int _cursorIndexOfCurrentSeek = _cursor.getColumnIndexOrThrow("current_seek");
            final int _cursorIndexOfCurrentFolderType = _cursor.getColumnIndexOrThrow("current_folder_type");
            final int _cursorIndexOfCurrentFolderName = _cursor.getColumnIndexOrThrow("current_folder_name");
            final int _cursorIndexOfShuffleMode = _cursor.getColumnIndexOrThrow("shuffle_mode");
            final int _cursorIndexOfRepeatMode = _cursor.getColumnIndexOrThrow("repeat_mode");
            final int _cursorIndexOfEqEnable = _cursor.getColumnIndexOrThrow("eq_enable");
            final int _cursorIndexOfEqPreset = _cursor.getColumnIndexOrThrow("eq_preset");
            final int _cursorIndexOfBassRange = _cursor.getColumnIndexOrThrow("bass_range");
            final int _cursorIndexOfBassGain = _cursor.getColumnIndexOrThrow("bass_gain");
            final int _cursorIndexOfTrebleRange = _cursor.getColumnIndexOrThrow("treble_range");
            final int _cursorIndexOfTrebleGain = _cursor.getColumnIndexOrThrow("treble_gain");
            final int _cursorIndexOfEnableSpectrum = _cursor.getColumnIndexOrThrow("enable_spectrum");
            final int _cursorIndexOfEnableFlash = _cursor.getColumnIndexOrThrow("enable_flash");
            final int _cursorIndexOfKeepScreenOn = _cursor.getColumnIndexOrThrow("keep_screen_on");
            final int _cursorIndexOfOffSoundHeadPhoneOut = _cursor.getColumnIndexOrThrow("off_sound_head_phone_out");
            final int _cursorIndexOfPlayHeadPhoneIn = _cursor.getColumnIndexOrThrow("play_head_phone_in");
            final int _cursorIndexOfCurrentTheme = _cursor.getColumnIndexOrThrow("currentTheme");
            final int _cursorIndexOfPausePauseWhenHeadsetPlugOut = _cursor.getColumnIndexOrThrow("pausePauseWhenHeadsetPlugOut");
            final int _cursorIndexOfAlwaysScreenOn = _cursor.getColumnIndexOrThrow("alwaysScreenOn");
            final int _cursorIndexOfCurrentSpectrumLowColor = _cursor.getColumnIndexOrThrow("currentSpectrumLowColor");
            final int _cursorIndexOfCurrentSpectrumHighColor = _cursor.getColumnIndexOrThrow("currentSpectrumHighColor");
            final int _cursorIndexOfAutoChangeColorLine = _cursor.getColumnIndexOrThrow("autoChangeColorLine");
            final int _cursorIndexOfCurrentLineColor = _cursor.getColumnIndexOrThrow("currentLineColor");
            final int _cursorIndexOfTurnOnFlashWhen = _cursor.getColumnIndexOrThrow("turnOnFlashWhen");
            final int _cursorIndexOfPlaybackSpeed = _cursor.getColumnIndexOrThrow("playbackSpeed");
            final int _cursorIndexOfSmartVolume = _cursor.getColumnIndexOrThrow("smartVolume");
            final int _cursorIndexOfMusicWhenScreenOff = _cursor.getColumnIndexOrThrow("musicWhenScreenOff");
            final int _cursorIndexOfFadeInFadeOut = _cursor.getColumnIndexOrThrow("fadeInFadeOut");
            final int _cursorIndexOfReserveField1 = _cursor.getColumnIndexOrThrow("reserveField1");
            final int _cursorIndexOfReserveField2 = _cursor.getColumnIndexOrThrow("reserveField2");
            final int _cursorIndexOfReserveField3 = _cursor.getColumnIndexOrThrow("reserveField3");
            final int _cursorIndexOfReserveField4 = _cursor.getColumnIndexOrThrow("reserveField4");
            final int _cursorIndexOfReserveField5 = _cursor.getColumnIndexOrThrow("reserveField5");
            final int _cursorIndexOfReserveField6 = _cursor.getColumnIndexOrThrow("reserveField6");
            final int _cursorIndexOfReserveField7 = _cursor.getColumnIndexOrThrow("reserveField7");
            final int _cursorIndexOfReserveField8 = _cursor.getColumnIndexOrThrow("reserveField8");
            final int _cursorIndexOfReserveField9 = _cursor.getColumnIndexOrThrow("reserveField9");
            final int _cursorIndexOfReserveField10 = _cursor.getColumnIndexOrThrow("reserveField10");
            final Setting _result;
            // Only the first row of the result is read; with no row the method returns null rather
            // than an empty Setting.
            if(_cursor.moveToFirst()) {
                _result = new Setting();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.currentSong = _cursor.getLong(_cursorIndexOfCurrentSong);
                _result.currentSeek = _cursor.getLong(_cursorIndexOfCurrentSeek);
                _result.currentFolderType = _cursor.getLong(_cursorIndexOfCurrentFolderType);
                // getString gives null for a NULL column, so a folder name saved as null comes
                // back as null.
                _result.currentFolderName = _cursor.getString(_cursorIndexOfCurrentFolderName);
                // Several columns written with bindLong are read with getInt, because the matching
                // Setting fields hold int values.
                _result.shuffleMode = _cursor.getInt(_cursorIndexOfShuffleMode);
                _result.repeatMode = _cursor.getInt(_cursorIndexOfRepeatMode);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEqEnable);
                // Reverses the 1/0 encoding from bind: any nonzero stored value becomes true, so 1
                // gives true and 0 gives false.
                _result.eqEnable = _tmp != 0;
                _result.eqPreset = _cursor.getLong(_cursorIndexOfEqPreset);
                _result.bassRange = _cursor.getInt(_cursorIndexOfBassRange);
                _result.bassGain = _cursor.getInt(_cursorIndexOfBassGain);
                _result.trebleRange = _cursor.getInt(_cursorIndexOfTrebleRange);
                _result.trebleGain = _cursor.getInt(_cursorIndexOfTrebleGain);
                _result.enableSpectrum = _cursor.getInt(_cursorIndexOfEnableSpectrum);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfEnableFlash);
                _result.enableFlash = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfKeepScreenOn);
                _result.keepScreenOn = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfOffSoundHeadPhoneOut);
                _result.offSoundHeadPhoneOut = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfPlayHeadPhoneIn);
                _result.playHeadPhoneIn = _tmp_4 != 0;
                _result.currentTheme = _cursor.getInt(_cursorIndexOfCurrentTheme);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPausePauseWhenHeadsetPlugOut);
                _result.pausePauseWhenHeadsetPlugOut = _tmp_5 != 0;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfAlwaysScreenOn);
                _result.alwaysScreenOn = _tmp_6 != 0;
                _result.currentSpectrumLowColor = _cursor.getInt(_cursorIndexOfCurrentSpectrumLowColor);
                _result.currentSpectrumHighColor = _cursor.getInt(_cursorIndexOfCurrentSpectrumHighColor);
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfAutoChangeColorLine);
                _result.autoChangeColorLine = _tmp_7 != 0;
                _result.currentLineColor = _cursor.getInt(_cursorIndexOfCurrentLineColor);
                _result.turnOnFlashWhen = _cursor.getInt(_cursorIndexOfTurnOnFlashWhen);
                // The double stored at index 27 is narrowed back to float here.
                _result.playbackSpeed = _cursor.getFloat(_cursorIndexOfPlaybackSpeed);
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfSmartVolume);
                _result.smartVolume = _tmp_8 != 0;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfMusicWhenScreenOff);
                _result.musicWhenScreenOff = _tmp_9 != 0;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfFadeInFadeOut);
                _result.fadeInFadeOut = _tmp_10 != 0;
                _result.reserveField1 = _cursor.getInt(_cursorIndexOfReserveField1);
                _result.reserveField2 = _cursor.getInt(_cursorIndexOfReserveField2);
                _result.reserveField3 = _cursor.getInt(_cursorIndexOfReserveField3);
                _result.reserveField4 = _cursor.getInt(_cursorIndexOfReserveField4);
                _result.reserveField5 = _cursor.getInt(_cursorIndexOfReserveField5);
                _result.reserveField6 = _cursor.getInt(_cursorIndexOfReserveField6);
                _result.reserveField7 = _cursor.getInt(_cursorIndexOfReserveField7);
                _result.reserveField8 = _cursor.getInt(_cursorIndexOfReserveField8);
                _result.reserveField9 = _cursor.getInt(_cursorIndexOfReserveField9);
                _result.reserveField10 = _cursor.getInt(_cursorIndexOfReserveField10);
            } else {
                // With no row for id 1, callers receive null and must handle it before reading any
                // field.
                _result = null;
            }
            return _result;
        } finally {
            // Closes the cursor first, then returns the statement to Room's shared pool; the
            // statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }
}
