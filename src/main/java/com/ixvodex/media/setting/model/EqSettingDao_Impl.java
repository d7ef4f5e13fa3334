/*
 * Implements EqSettingDao on the eq_setting table through a RoomDatabase. The constructor builds
 * three statement adapters, each binding EqSetting getters to positional parameters in the column
 * order of its SQL. Each write runs in its own transaction and is committed only if the adapter
 * call returns without throwing. The two reads map cursor columns by name into new EqSetting
 * objects, and they close the cursor and release the query in finally blocks.
 */
package com.ixvodex.media.setting.model;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

@SuppressWarnings({"unchecked", "deprecation"})
public class EqSettingDao_Impl implements EqSettingDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfEqSetting;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEqSetting;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfEqSetting;

    public EqSettingDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfEqSetting = new EntityInsertionAdapter<EqSetting>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, EqSetting eqSetting) {
                statement.bindLong(1, eqSetting.getId());
                // A null name is bound as SQL NULL instead of being passed to bindString.
                if (eqSetting.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, eqSetting.getName());
                }
                statement.bindDouble(3, eqSetting.getEq60());
                statement.bindDouble(4, eqSetting.getEq150());
                statement.bindDouble(5, eqSetting.getEq400());
                statement.bindDouble(6, eqSetting.getEq1k());
                statement.bindDouble(7, eqSetting.getEq3k());
                statement.bindDouble(8, eqSetting.getEq8k());
                statement.bindDouble(9, eqSetting.getEq16k());
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so new presets get an id from the
                // table. OR REPLACE makes an insert with an existing id, such as seeded id 5,
                // overwrite that row.
                return "INSERT OR REPLACE INTO `eq_setting`(`id`,`name`,`eq60`,`eq150`,`eq400`,`eq1k`,`eq3k`,`eq8k`,`eq16k`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        this.__deletionAdapterOfEqSetting = new EntityDeletionOrUpdateAdapter<EqSetting>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, EqSetting eqSetting) {
                // Deletion matches on id alone; the name and band values are ignored.
                statement.bindLong(1, eqSetting.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `eq_setting` WHERE `id` = ?";
            }
        };
        this.__updateAdapterOfEqSetting = new EntityDeletionOrUpdateAdapter<EqSetting>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, EqSetting eqSetting) {
                // Binds the same id twice: parameter 1 is the new value and parameter 10 is the
                // WHERE key, so the row keeps its id.
                statement.bindLong(1, eqSetting.getId());
                if (eqSetting.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, eqSetting.getName());
                }
                statement.bindDouble(3, eqSetting.getEq60());
                statement.bindDouble(4, eqSetting.getEq150());
                statement.bindDouble(5, eqSetting.getEq400());
                statement.bindDouble(6, eqSetting.getEq1k());
                statement.bindDouble(7, eqSetting.getEq3k());
                statement.bindDouble(8, eqSetting.getEq8k());
                statement.bindDouble(9, eqSetting.getEq16k());
                statement.bindLong(10, eqSetting.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT stops the statement on a constraint conflict; an id with no row updates
                // nothing.
                return "UPDATE OR ABORT `eq_setting` SET `id` = ?,`name` = ?,`eq60` = ?,`eq150` = ?,`eq400` = ?,`eq1k` = ?,`eq3k` = ?,`eq8k` = ?,`eq16k` = ? WHERE `id` = ?";
            }
        };
    }

    public EqSetting[] all() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM eq_setting", 0);
        Cursor cursor = this.__db.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int eq60Index = cursor.getColumnIndexOrThrow("eq60");
            int eq150Index = cursor.getColumnIndexOrThrow("eq150");
            int eq400Index = cursor.getColumnIndexOrThrow("eq400");
            int eq1kIndex = cursor.getColumnIndexOrThrow("eq1k");
            int eq3kIndex = cursor.getColumnIndexOrThrow("eq3k");
            int eq8kIndex = cursor.getColumnIndexOrThrow("eq8k");
            int eq16kIndex = cursor.getColumnIndexOrThrow("eq16k");
            // The array is sized from getCount before iterating, so each row fills one slot. An
            // empty table gives a zero-length array, not null.
            EqSetting[] eqSettings = new EqSetting[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                EqSetting eqSetting = new EqSetting();
                // setId and setName are safe here because they do not persist. The bands are
                // assigned to fields directly because the band setters would call update on an
                // object with no DAO attached yet.
                eqSetting.setId(cursor.getLong(idIndex));
                eqSetting.setName(cursor.getString(nameIndex));
                eqSetting.eq60 = cursor.getFloat(eq60Index);
                eqSetting.eq150 = cursor.getFloat(eq150Index);
                eqSetting.eq400 = cursor.getFloat(eq400Index);
                eqSetting.eq1k = cursor.getFloat(eq1kIndex);
                eqSetting.eq3k = cursor.getFloat(eq3kIndex);
                eqSetting.eq8k = cursor.getFloat(eq8kIndex);
                eqSetting.eq16k = cursor.getFloat(eq16kIndex);
                eqSettings[index] = eqSetting;
                index++;
            }
            return eqSettings;
        } finally {
            // Runs even when getColumnIndexOrThrow throws for a missing column, so the cursor and
            // pooled query are always released.
            cursor.close();
            statement.release();
        }
    }

    public void delete(EqSetting eqSetting) {
        // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // delete back.
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfEqSetting.handle(eqSetting);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public EqSetting getEq(long id) {
        EqSetting eqSetting;
        // LIMIT 1 with the bound id reads at most one row.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM eq_setting WHERE id = ? LIMIT 1", 1);
        statement.bindLong(1, id);
        Cursor cursor = this.__db.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int eq60Index = cursor.getColumnIndexOrThrow("eq60");
            int eq150Index = cursor.getColumnIndexOrThrow("eq150");
            int eq400Index = cursor.getColumnIndexOrThrow("eq400");
            int eq1kIndex = cursor.getColumnIndexOrThrow("eq1k");
            int eq3kIndex = cursor.getColumnIndexOrThrow("eq3k");
            int eq8kIndex = cursor.getColumnIndexOrThrow("eq8k");
            int eq16kIndex = cursor.getColumnIndexOrThrow("eq16k");
            // An empty cursor returns null, so callers must check the result before using it.
            if (cursor.moveToFirst()) {
                eqSetting = new EqSetting();
                eqSetting.setId(cursor.getLong(idIndex));
                eqSetting.setName(cursor.getString(nameIndex));
                eqSetting.eq60 = cursor.getFloat(eq60Index);
                eqSetting.eq150 = cursor.getFloat(eq150Index);
                eqSetting.eq400 = cursor.getFloat(eq400Index);
                eqSetting.eq1k = cursor.getFloat(eq1kIndex);
                eqSetting.eq3k = cursor.getFloat(eq3kIndex);
                eqSetting.eq8k = cursor.getFloat(eq8kIndex);
                eqSetting.eq16k = cursor.getFloat(eq16kIndex);
            } else {
                eqSetting = null;
            }
            return eqSetting;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    public long insert(EqSetting eqSetting) {
        this.__db.beginTransaction();
        try {
            // The returned row id is the id the table chose when the object's id was 0.
            long rowId = this.__insertionAdapterOfEqSetting.insertAndReturnId(eqSetting);
            this.__db.setTransactionSuccessful();
            return rowId;
        } finally {
            this.__db.endTransaction();
        }
    }

    public long[] insertAll(EqSetting... eqSettings) {
        this.__db.beginTransaction();
        try {
            // The whole batch shares one transaction, so a failure partway through keeps none of
            // the inserts.
            long[] rowIds = this.__insertionAdapterOfEqSetting.insertAndReturnIdsArray(eqSettings);
            this.__db.setTransactionSuccessful();
            return rowIds;
        } finally {
            this.__db.endTransaction();
        }
    }

    public void update(EqSetting eqSetting) {
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfEqSetting.handle(eqSetting);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
