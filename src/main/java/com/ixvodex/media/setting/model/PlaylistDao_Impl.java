/*
 * Persists Playlist objects in the playlist table through Room. The constructor builds insert,
 * delete and update statement adapters that bind a Playlist's fields, and the public write methods
 * wrap each call in its own transaction. all maps every row into a new Playlist, and
 * getListFavorite reads only the list column of the row with id 1. Both date fields go through
 * TimestampConverter to text and back, and null strings or converted dates bind as SQL NULL.
 * Playlists read here have no playlistDao until Playlist.getInstance sets it.
 */
package com.ixvodex.media.setting.model;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class PlaylistDao_Impl implements PlaylistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPlaylist;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlaylist;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPlaylist;

  public PlaylistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Playlist whose id was never set is
        // inserted without an explicit id, while a non-zero id such as 1 is stored as given and
        // replaces any row with that id.
        return "INSERT OR REPLACE INTO `playlist`(`id`,`name`,`list`,`last_listen`,`add_date`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Playlist value) {
        // Parameter 1 feeds nullif, so an id of 0 here means no id.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.list == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.list);
        }
        final String _tmp;
        _tmp = TimestampConverter.dateToTimestamp(value.lastListen);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = TimestampConverter.dateToTimestamp(value.addDate);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // Only id is bound; the other fields of the passed Playlist do not matter.
        return "DELETE FROM `playlist` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Playlist value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint conflict, and the transaction in update
        // then rolls back.
        return "UPDATE OR ABORT `playlist` SET `id` = ?,`name` = ?,`list` = ?,`last_listen` = ?,`add_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Playlist value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.list == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.list);
        }
        final String _tmp;
        _tmp = TimestampConverter.dateToTimestamp(value.lastListen);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = TimestampConverter.dateToTimestamp(value.addDate);
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // The WHERE key is the same id as parameter 1, so the update rewrites fields in place and
        // never changes a row's id.
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public long insert(final Playlist playlist) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPlaylist.insertAndReturnId(playlist);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(final Playlist... playlists) {
    __db.beginTransaction();
    try {
      // One transaction covers the whole batch: a failure rolls back every row, and the ids come
      // back in argument order.
      long[] _result = __insertionAdapterOfPlaylist.insertAndReturnIdsArray(playlists);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Playlist playlist) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPlaylist.handle(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Playlist playlist) {
    __db.beginTransaction();
    try {
      // A Playlist with no row for its id updates nothing and raises no error.
      __updateAdapterOfPlaylist.handle(playlist);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Playlist[] all() {
    final String _sql = "SELECT * FROM playlist";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfList = _cursor.getColumnIndexOrThrow("list");
      final int _cursorIndexOfLastListen = _cursor.getColumnIndexOrThrow("last_listen");
      final int _cursorIndexOfAddDate = _cursor.getColumnIndexOrThrow("add_date");
      // The array is sized from the row count; an empty table gives an empty array.
      final Playlist[] _result = new Playlist[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final Playlist _item;
        _item = new Playlist();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        // list is taken as stored, so a NULL column leaves it null rather than the empty string
        // Playlist otherwise starts with.
        _item.list = _cursor.getString(_cursorIndexOfList);
        _item.lastListen = TimestampConverter.fromTimestamp(_cursor.getString(_cursorIndexOfLastListen));
        _item.addDate = TimestampConverter.fromTimestamp(_cursor.getString(_cursorIndexOfAddDate));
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
  public String getListFavorite() {
    // id 1 is the Favorite playlist that Playlist.getInstance seeds.
    final String _sql = "SELECT list FROM playlist WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // No row gives null, and a row whose list is NULL also gives null from getString.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }
}
