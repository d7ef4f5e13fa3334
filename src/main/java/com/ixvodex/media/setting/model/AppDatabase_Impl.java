/*
 * Builds and checks the SQLite schema behind four DAOs and hands out one DAO object of each kind
 * per database instance. createOpenHelper wraps a RoomOpenHelper delegate in the platform helper,
 * so create, open and migration events reach createAllTables, onCreate, onOpen and
 * validateMigration. The DAO getters share this instance's monitor and create each implementation
 * at most once. The invalidation tracker watches the same four tables the schema creates, so DAO
 * queries observing them are told when rows change.
 */
package com.ixvodex.media.setting.model;

import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Each DAO field below starts null and is filled on first request, so building the database does
 * no DAO work until a DAO is asked for.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so a thread that skips the lock in the getter still sees a fully built object once
   * the reference is non-null.
   */
  private volatile FavoriteDao _favoriteDao;

  /**
   * Same lazy, volatile pattern as the field above, read and written only in eqSettingDao.
   */
  private volatile EqSettingDao _eqSettingDao;

  /**
   * Same lazy, volatile pattern, read and written only in settingDao.
   */
  private volatile SettingDao _settingDao;

  /**
   * Same lazy, volatile pattern, read and written only in playlistDao.
   */
  private volatile PlaylistDao _playlistDao;

  /**
   * Returns the platform open helper whose callback is the RoomOpenHelper built here, so schema
   * creation, version checks and validation run whenever the file is opened through it.
   */
  @Override
  protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version these statements describe; the string
    // passed after the delegate must equal the hash written into room_master_table below, since
    // RoomOpenHelper compares the two when it opens an existing file.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The favorite id is a plain primary key without AUTOINCREMENT, so rows must arrive with
        // their id set, and a second row with the same id conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER NOT NULL, `listen_count` INTEGER NOT NULL, `rate` REAL NOT NULL, `last_listen` TEXT, `album_art` TEXT, PRIMARY KEY(`id`))");
        // Here id uses AUTOINCREMENT, so SQLite assigns ids to new eq_setting rows and does not
        // reuse ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `eq_setting` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `eq60` REAL NOT NULL, `eq150` REAL NOT NULL, `eq400` REAL NOT NULL, `eq1k` REAL NOT NULL, `eq3k` REAL NOT NULL, `eq8k` REAL NOT NULL, `eq16k` REAL NOT NULL)");
        // The setting table has 40 columns; the map in validateMigration is sized to the same
        // count and must list each of them with identical type and nullability, or opening after a
        // migration fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `setting` (`id` INTEGER NOT NULL, `current_song` INTEGER NOT NULL, `current_seek` INTEGER NOT NULL, `current_folder_type` INTEGER NOT NULL, `current_folder_name` TEXT, `shuffle_mode` INTEGER NOT NULL, `repeat_mode` INTEGER NOT NULL, `eq_enable` INTEGER NOT NULL, `eq_preset` INTEGER NOT NULL, `bass_range` INTEGER NOT NULL, `bass_gain` INTEGER NOT NULL, `treble_range` INTEGER NOT NULL, `treble_gain` INTEGER NOT NULL, `enable_spectrum` INTEGER NOT NULL, `enable_flash` INTEGER NOT NULL, `keep_screen_on` INTEGER NOT NULL, `off_sound_head_phone_out` INTEGER NOT NULL, `play_head_phone_in` INTEGER NOT NULL, `currentTheme` INTEGER NOT NULL, `pausePauseWhenHeadsetPlugOut` INTEGER NOT NULL, `alwaysScreenOn` INTEGER NOT NULL, `currentSpectrumLowColor` INTEGER NOT NULL, `currentSpectrumHighColor` INTEGER NOT NULL, `autoChangeColorLine` INTEGER NOT NULL, `currentLineColor` INTEGER NOT NULL, `turnOnFlashWhen` INTEGER NOT NULL, `playbackSpeed` REAL NOT NULL, `smartVolume` INTEGER NOT NULL, `musicWhenScreenOff` INTEGER NOT NULL, `fadeInFadeOut` INTEGER NOT NULL, `reserveField1` INTEGER NOT NULL, `reserveField2` INTEGER NOT NULL, `reserveField3` INTEGER NOT NULL, `reserveField4` INTEGER NOT NULL, `reserveField5` INTEGER NOT NULL, `reserveField6` INTEGER NOT NULL, `reserveField7` INTEGER NOT NULL, `reserveField8` INTEGER NOT NULL, `reserveField9` INTEGER NOT NULL, `reserveField10` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Like eq_setting, playlist ids are assigned by SQLite, and all four remaining columns are
        // nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `list` TEXT, `last_listen` TEXT, `add_date` TEXT)");
        // The master table stores the schema hash; IF NOT EXISTS lets this run again on a file
        // that already has it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed key keeps exactly one hash row, overwriting any earlier
        // hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5065d40d578be9025094a1bb993b92e1\")");
      }

      // Drops only the four entity tables, leaving room_master_table in place so createAllTables
      // can overwrite its single row afterwards.
      @Override
      public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favorite`");
        _db.execSQL("DROP TABLE IF EXISTS `eq_setting`");
        _db.execSQL("DROP TABLE IF EXISTS `setting`");
        _db.execSQL("DROP TABLE IF EXISTS `playlist`");
      }

      // Called once when the file is first created, after createAllTables; it only forwards the
      // event to registered callbacks, in registration order, and does nothing if none were
      // registered.
      @Override
      protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // Size is read once before the loop, so callbacks added while it runs are not visited.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including right after creation or migration.
      @Override
      public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        // The database reference is stored before the tracker starts and before callbacks run, so
        // a callback that queries through this instance finds an open database.
        mDatabase = _db;
        // Sets up change tracking on the open connection; observers of the four tracked tables get
        // no change notices until this has run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Run after migrations: for each of the four tables it builds the expected shape, reads the
      // actual one from the file and throws on the first table that differs, so tables later in
      // the order are not checked once one fails.
      @Override
      protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsFavorite = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        // In each Column, the third argument is the not-null flag and the fourth the primary-key
        // position, 1 for the sole key column and 0 for the rest; for example rate becomes REAL,
        // not null, position 0, matching `rate` REAL NOT NULL above.
        _columnsFavorite.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavorite.put("listen_count", new android.arch.persistence.room.util.TableInfo.Column("listen_count", "INTEGER", true, 0));
        _columnsFavorite.put("rate", new android.arch.persistence.room.util.TableInfo.Column("rate", "REAL", true, 0));
        // last_listen and album_art have no NOT NULL in the CREATE statement, so they must be
        // declared nullable here with false.
        _columnsFavorite.put("last_listen", new android.arch.persistence.room.util.TableInfo.Column("last_listen", "TEXT", false, 0));
        _columnsFavorite.put("album_art", new android.arch.persistence.room.util.TableInfo.Column("album_art", "TEXT", false, 0));
        // No foreign keys and no indices are expected, so a migrated table that gained either one
        // would no longer compare equal.
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysFavorite = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesFavorite = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoFavorite = new android.arch.persistence.room.util.TableInfo("favorite", _columnsFavorite, _foreignKeysFavorite, _indicesFavorite);
        // Reads the table's current columns, keys and indices from the open file for comparison
        // with the expected shape.
        final android.arch.persistence.room.util.TableInfo _existingFavorite = android.arch.persistence.room.util.TableInfo.read(_db, "favorite");
        // Equality covers column names, types, nullability and key positions; one mismatch, such
        // as a migration that created rate as INTEGER, ends in this exception.
        if (! _infoFavorite.equals(_existingFavorite)) {
          // The message prints both shapes so the failing column can be spotted by comparing
          // Expected with Found.
          throw new IllegalStateException("Migration didn't properly handle favorite(com.ixvodex.media.setting.model.Favorite).\n"
                  + " Expected:\n" + _infoFavorite + "\n"
                  + " Found:\n" + _existingFavorite);
        }
        // Capacity 9 matches the nine eq_setting columns.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsEqSetting = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(9);
        _columnsEqSetting.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEqSetting.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        // All seven band columns must be REAL and not null.
        _columnsEqSetting.put("eq60", new android.arch.persistence.room.util.TableInfo.Column("eq60", "REAL", true, 0));
        _columnsEqSetting.put("eq150", new android.arch.persistence.room.util.TableInfo.Column("eq150", "REAL", true, 0));
        _columnsEqSetting.put("eq400", new android.arch.persistence.room.util.TableInfo.Column("eq400", "REAL", true, 0));
        _columnsEqSetting.put("eq1k", new android.arch.persistence.room.util.TableInfo.Column("eq1k", "REAL", true, 0));
        _columnsEqSetting.put("eq3k", new android.arch.persistence.room.util.TableInfo.Column("eq3k", "REAL", true, 0));
        _columnsEqSetting.put("eq8k", new android.arch.persistence.room.util.TableInfo.Column("eq8k", "REAL", true, 0));
        _columnsEqSetting.put("eq16k", new android.arch.persistence.room.util.TableInfo.Column("eq16k", "REAL", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysEqSetting = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesEqSetting = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoEqSetting = new android.arch.persistence.room.util.TableInfo("eq_setting", _columnsEqSetting, _foreignKeysEqSetting, _indicesEqSetting);
        final android.arch.persistence.room.util.TableInfo _existingEqSetting = android.arch.persistence.room.util.TableInfo.read(_db, "eq_setting");
        // Checked only after favorite has passed, so a failure here means the earlier table
        // already matched.
        if (! _infoEqSetting.equals(_existingEqSetting)) {
          throw new IllegalStateException("Migration didn't properly handle eq_setting(com.ixvodex.media.setting.model.EqSetting).\n"
                  + " Expected:\n" + _infoEqSetting + "\n"
                  + " Found:\n" + _existingEqSetting);
        }
        // Capacity 40 matches the column count of the setting CREATE statement.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsSetting = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(40);
        // id is the sole primary-key column of setting, hence position 1.
        _columnsSetting.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSetting.put("current_song", new android.arch.persistence.room.util.TableInfo.Column("current_song", "INTEGER", true, 0));
        _columnsSetting.put("current_seek", new android.arch.persistence.room.util.TableInfo.Column("current_seek", "INTEGER", true, 0));
        _columnsSetting.put("current_folder_type", new android.arch.persistence.room.util.TableInfo.Column("current_folder_type", "INTEGER", true, 0));
        // current_folder_name is the only nullable column in setting, declared without NOT NULL in
        // the CREATE statement.
        _columnsSetting.put("current_folder_name", new android.arch.persistence.room.util.TableInfo.Column("current_folder_name", "TEXT", false, 0));
        _columnsSetting.put("shuffle_mode", new android.arch.persistence.room.util.TableInfo.Column("shuffle_mode", "INTEGER", true, 0));
        _columnsSetting.put("repeat_mode", new android.arch.persistence.room.util.TableInfo.Column("repeat_mode", "INTEGER", true, 0));
        _columnsSetting.put("eq_enable", new android.arch.persistence.room.util.TableInfo.Column("eq_enable", "INTEGER", true, 0));
        _columnsSetting.put("eq_preset", new android.arch.persistence.room.util.TableInfo.Column("eq_preset", "INTEGER", true, 0));
        _columnsSetting.put("bass_range", new android.arch.persistence.room.util.TableInfo.Column("bass_range", "INTEGER", true, 0));
        _columnsSetting.put("bass_gain", new android.arch.persistence.room.util.TableInfo.Column("bass_gain", "INTEGER", true, 0));
        _columnsSetting.put("treble_range", new android.arch.persistence.room.util.TableInfo.Column("treble_range", "INTEGER", true, 0));
        _columnsSetting.put("treble_gain", new android.arch.persistence.room.util.TableInfo.Column("treble_gain", "INTEGER", true, 0));
        _columnsSetting.put("enable_spectrum", new android.arch.persistence.room.util.TableInfo.Column("enable_spectrum", "INTEGER", true, 0));
        _columnsSetting.put("enable_flash", new android.arch.persistence.room.util.TableInfo.Column("enable_flash", "INTEGER", true, 0));
        _columnsSetting.put("keep_screen_on", new android.arch.persistence.room.util.TableInfo.Column("keep_screen_on", "INTEGER", true, 0));
        _columnsSetting.put("off_sound_head_phone_out", new android.arch.persistence.room.util.TableInfo.Column("off_sound_head_phone_out", "INTEGER", true, 0));
        _columnsSetting.put("play_head_phone_in", new android.arch.persistence.room.util.TableInfo.Column("play_head_phone_in", "INTEGER", true, 0));
        _columnsSetting.put("currentTheme", new android.arch.persistence.room.util.TableInfo.Column("currentTheme", "INTEGER", true, 0));
        _columnsSetting.put("pausePauseWhenHeadsetPlugOut", new android.arch.persistence.room.util.TableInfo.Column("pausePauseWhenHeadsetPlugOut", "INTEGER", true, 0));
        _columnsSetting.put("alwaysScreenOn", new android.arch.persistence.room.util.TableInfo.Column("alwaysScreenOn", "INTEGER", true, 0));
        _columnsSetting.put("currentSpectrumLowColor", new android.arch.persistence.room.util.TableInfo.Column("currentSpectrumLowColor", "INTEGER", true, 0));
        _columnsSetting.put("currentSpectrumHighColor", new android.arch.persistence.room.util.TableInfo.Column("currentSpectrumHighColor", "INTEGER", true, 0));
        _columnsSetting.put("autoChangeColorLine", new android.arch.persistence.room.util.TableInfo.Column("autoChangeColorLine", "INTEGER", true, 0));
        _columnsSetting.put("currentLineColor", new android.arch.persistence.room.util.TableInfo.Column("currentLineColor", "INTEGER", true, 0));
        _columnsSetting.put("turnOnFlashWhen", new android.arch.persistence.room.util.TableInfo.Column("turnOnFlashWhen", "INTEGER", true, 0));
        // playbackSpeed is the only REAL column in setting; declaring it INTEGER here would fail
        // validation against a correctly migrated table.
        _columnsSetting.put("playbackSpeed", new android.arch.persistence.room.util.TableInfo.Column("playbackSpeed", "REAL", true, 0));
        _columnsSetting.put("smartVolume", new android.arch.persistence.room.util.TableInfo.Column("smartVolume", "INTEGER", true, 0));
        _columnsSetting.put("musicWhenScreenOff", new android.arch.persistence.room.util.TableInfo.Column("musicWhenScreenOff", "INTEGER", true, 0));
        _columnsSetting.put("fadeInFadeOut", new android.arch.persistence.room.util.TableInfo.Column("fadeInFadeOut", "INTEGER", true, 0));
        // The ten reserve columns are all non-null INTEGER and must stay listed even if unused
        // elsewhere, because TableInfo equality compares the whole column set.
        _columnsSetting.put("reserveField1", new android.arch.persistence.room.util.TableInfo.Column("reserveField1", "INTEGER", true, 0));
        _columnsSetting.put("reserveField2", new android.arch.persistence.room.util.TableInfo.Column("reserveField2", "INTEGER", true, 0));
        _columnsSetting.put("reserveField3", new android.arch.persistence.room.util.TableInfo.Column("reserveField3", "INTEGER", true, 0));
        _columnsSetting.put("reserveField4", new android.arch.persistence.room.util.TableInfo.Column("reserveField4", "INTEGER", true, 0));
        _columnsSetting.put("reserveField5", new android.arch.persistence.room.util.TableInfo.Column("reserveField5", "INTEGER", true, 0));
        _columnsSetting.put("reserveField6", new android.arch.persistence.room.util.TableInfo.Column("reserveField6", "INTEGER", true, 0));
        _columnsSetting.put("reserveField7", new android.arch.persistence.room.util.TableInfo.Column("reserveField7", "INTEGER", true, 0));
        _columnsSetting.put("reserveField8", new android.arch.persistence.room.util.TableInfo.Column("reserveField8", "INTEGER", true, 0));
        _columnsSetting.put("reserveField9", new android.arch.persistence.room.util.TableInfo.Column("reserveField9", "INTEGER", true, 0));
        _columnsSetting.put("reserveField10", new android.arch.persistence.room.util.TableInfo.Column("reserveField10", "INTEGER", true, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysSetting = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesSetting = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoSetting = new android.arch.persistence.room.util.TableInfo("setting", _columnsSetting, _foreignKeysSetting, _indicesSetting);
        final android.arch.persistence.room.util.TableInfo _existingSetting = android.arch.persistence.room.util.TableInfo.read(_db, "setting");
        // Same comparison as for the other tables, applied to all 40 setting columns.
        if (! _infoSetting.equals(_existingSetting)) {
          throw new IllegalStateException("Migration didn't properly handle setting(com.ixvodex.media.setting.model.Setting).\n"
                  + " Expected:\n" + _infoSetting + "\n"
                  + " Found:\n" + _existingSetting);
        }
        // Capacity 5 matches the playlist columns; only id is non-null.
        final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsPlaylist = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(5);
        _columnsPlaylist.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPlaylist.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", false, 0));
        _columnsPlaylist.put("list", new android.arch.persistence.room.util.TableInfo.Column("list", "TEXT", false, 0));
        _columnsPlaylist.put("last_listen", new android.arch.persistence.room.util.TableInfo.Column("last_listen", "TEXT", false, 0));
        _columnsPlaylist.put("add_date", new android.arch.persistence.room.util.TableInfo.Column("add_date", "TEXT", false, 0));
        final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysPlaylist = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
        final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesPlaylist = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
        final android.arch.persistence.room.util.TableInfo _infoPlaylist = new android.arch.persistence.room.util.TableInfo("playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final android.arch.persistence.room.util.TableInfo _existingPlaylist = android.arch.persistence.room.util.TableInfo.read(_db, "playlist");
        // Last of the four checks; if it passes, validation returns and opening continues.
        if (! _infoPlaylist.equals(_existingPlaylist)) {
          throw new IllegalStateException("Migration didn't properly handle playlist(com.ixvodex.media.setting.model.Playlist).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
      }
    }, "5065d40d578be9025094a1bb993b92e1");
    // The platform configuration reuses the database name from Room's configuration and installs
    // the RoomOpenHelper as callback, tying file events to the delegate above.
    final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The helper comes from the configured factory, so a different SQLite implementation can be
    // supplied through the configuration without changing this code.
    final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Table names here must match the CREATE statements exactly; a table left out of this list would
   * never notify observers of its changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "favorite","eq_setting","setting","playlist");
  }

  /**
   * Double-checked locking: the unlocked read answers quickly once the DAO exists; if two threads
   * both see null, the second to take the lock finds it set and returns the same instance.
   */
  @Override
  public FavoriteDao favoriteDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      // Locks on this database object, the same monitor the other three getters use.
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDao_Impl(this);
        }
        return _favoriteDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern as favoriteDao, for the eq_setting table.
   */
  @Override
  public EqSettingDao eqSettingDao() {
    if (_eqSettingDao != null) {
      return _eqSettingDao;
    } else {
      synchronized(this) {
        if(_eqSettingDao == null) {
          _eqSettingDao = new EqSettingDao_Impl(this);
        }
        return _eqSettingDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern, returning the DAO built over this database for the setting
   * table.
   */
  @Override
  public SettingDao settingDao() {
    if (_settingDao != null) {
      return _settingDao;
    } else {
      synchronized(this) {
        if(_settingDao == null) {
          _settingDao = new SettingDao_Impl(this);
        }
        return _settingDao;
      }
    }
  }

  /**
   * Same pattern for playlist; each DAO is given this instance, so all four share its open helper
   * and invalidation tracker.
   */
  @Override
  public PlaylistDao playlistDao() {
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDao_Impl(this);
        }
        return _playlistDao;
      }
    }
  }
}
