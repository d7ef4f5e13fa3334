/*
 * Persists Favorite rows in the favorite table through a Room database. Three statement adapters,
 * built once in the constructor, bind a Favorite's fields into SQL for insert, delete and update,
 * and three read methods map query rows back into new Favorite objects. Each write runs inside its
 * own transaction, so a failing statement leaves the table unchanged. Each read fills an array
 * sized from the cursor count, then closes the cursor and releases the pooled query in a finally
 * block. lastListen passes through TimestampConverter in both directions.
 */
package com.ixvodex.media.setting.model;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class FavoriteDao_Impl implements FavoriteDao {
  /**
   * Shared by every adapter and method; all transactions and queries go through this one database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFavorite;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFavorite;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFavorite;

  public FavoriteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means inserting a Favorite whose id already exists overwrites that row
    // instead of failing; the id is bound as given, so an id of 0 is stored as 0.
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favorite`(`id`,`listen_count`,`rate`,`last_listen`,`album_art`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Favorite value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.listenCount);
        // rate is bound as a double here but read back with getFloat, so values come out with
        // float precision only.
        stmt.bindDouble(3, value.rate);
        final String _tmp;
        // A null result from the converter binds SQL NULL, so last_listen stays null in the row.
        _tmp = TimestampConverter.dateToTimestamp(value.lastListen);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // A null albumArt becomes SQL NULL; only non-null text goes to bindString.
        if (value.albumArt == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.albumArt);
        }
      }
    };
    // Deletion matches on id alone, so the other fields of the passed Favorite are ignored.
    this.__deletionAdapterOfFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favorite` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Favorite value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFavorite = new EntityDeletionOrUpdateAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement, and the transaction in update
        // then rolls back.
        return "UPDATE OR ABORT `favorite` SET `id` = ?,`listen_count` = ?,`rate` = ?,`last_listen` = ?,`album_art` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Favorite value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.listenCount);
        stmt.bindDouble(3, value.rate);
        final String _tmp;
        _tmp = TimestampConverter.dateToTimestamp(value.lastListen);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.albumArt == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.albumArt);
        }
        // Parameter 6 is the WHERE key and carries the same id as parameter 1, so an update never
        // moves a row to a different id.
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public void delete(final Favorite favorite) {
    // If handle throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the delete back; a Favorite with no matching row deletes nothing and does not throw.
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavorite.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insert(final Favorite favorite) {
    __db.beginTransaction();
    try {
      // Returns the row id SQLite reports for the inserted or replacing row.
      long _result = __insertionAdapterOfFavorite.insertAndReturnId(favorite);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(final Favorite... favorites) {
    __db.beginTransaction();
    try {
      // All rows go in one transaction, so one failing insert rolls back the whole batch; the
      // returned array holds one row id per argument, in argument order.
      long[] _result = __insertionAdapterOfFavorite.insertAndReturnIdsArray(favorites);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Favorite[] all() {
    final String _sql = "SELECT * FROM favorite";
    // Zero bind arguments; the pooled statement must be released, which the finally block does
    // after closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up once by name; a missing column throws before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfListenCount = _cursor.getColumnIndexOrThrow("listen_count");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final int _cursorIndexOfLastListen = _cursor.getColumnIndexOrThrow("last_listen");
      final int _cursorIndexOfAlbumArt = _cursor.getColumnIndexOrThrow("album_art");
      // The array is sized from the row count up front and each row fills the next slot; an empty
      // table yields an empty array, not null.
      final Favorite[] _result = new Favorite[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Favorite _item;
        _item = new Favorite();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.listenCount = _cursor.getInt(_cursorIndexOfListenCount);
        _item.rate = _cursor.getFloat(_cursorIndexOfRate);
        _item.lastListen = TimestampConverter.fromTimestamp(_cursor.getString(_cursorIndexOfLastListen));
        _item.albumArt = _cursor.getString(_cursorIndexOfAlbumArt);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Favorite[] listLiked() {
    // rate > 0 drops rows with zero, negative or NULL rate. Sorting is by rate ascending, then
    // newest last_listen first among equal rates: rows A (rate 2), B (rate 1, older) and C (rate
    // 1, newer) come out as C, B, A.
    final String _sql = "SELECT * FROM favorite WHERE rate > 0 ORDER BY rate, last_listen DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfListenCount = _cursor.getColumnIndexOrThrow("listen_count");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final int _cursorIndexOfLastListen = _cursor.getColumnIndexOrThrow("last_listen");
      final int _cursorIndexOfAlbumArt = _cursor.getColumnIndexOrThrow("album_art");
      final Favorite[] _result = new Favorite[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Favorite _item;
        _item = new Favorite();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.listenCount = _cursor.getInt(_cursorIndexOfListenCount);
        _item.rate = _cursor.getFloat(_cursorIndexOfRate);
        _item.lastListen = TimestampConverter.fromTimestamp(_cursor.getString(_cursorIndexOfLastListen));
        _item.albumArt = _cursor.getString(_cursorIndexOfAlbumArt);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Favorite[] listRecentListen() {
    // Newest last_listen first, capped at 20 rows, so the returned array has at most 20 entries.
    final String _sql = "SELECT * FROM favorite ORDER BY last_listen DESC LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfListenCount = _cursor.getColumnIndexOrThrow("listen_count");
      final int _cursorIndexOfRate = _cursor.getColumnIndexOrThrow("rate");
      final int _cursorIndexOfLastListen = _cursor.getColumnIndexOrThrow("last_listen");
      final int _cursorIndexOfAlbumArt = _cursor.getColumnIndexOrThrow("album_art");
      final Favorite[] _result = new Favorite[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Favorite _item;
        _item = new Favorite();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.listenCount = _cursor.getInt(_cursorIndexOfListenCount);
        _item.rate = _cursor.getFloat(_cursorIndexOfRate);
        _item.lastListen = TimestampConverter.fromTimestamp(_cursor.getString(_cursorIndexOfLastListen));
        _item.albumArt = _cursor.getString(_cursorIndexOfAlbumArt);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(final Favorite favorite) {
    __db.beginTransaction();
    try {
      // Rows are matched by id; a Favorite whose id has no row changes nothing, and a constraint
      // conflict aborts and rolls back.
      __updateAdapterOfFavorite.handle(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
