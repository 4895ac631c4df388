/*
 * Room database implementation for AppDatabase. createOpenHelper builds a RoomOpenHelper whose
 * delegate creates, drops and checks both tables, then asks the configured factory for the SQLite
 * helper. On open, the delegate stores the database and starts the invalidation tracker, which
 * watches user_table and made_voice_table. Each DAO getter creates its implementation lazily, at
 * most once per database instance. clearAllTables empties both tables in one transaction, then
 * checkpoints the write-ahead log and vacuums the file.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema, open checks and DAO access for AppDatabase's two tables. Any column change must be made
 * in the create statements, the check in validateMigration() and the entity classes together.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked first read in getUserDao sees a fully built DAO published by
   * another thread. It is null until first requested.
   */
  private volatile UserDao userDao;

  /**
   * Lazily filled by getMakeVoiceDao, with the same double-checked pattern as userDao.
   */
  private volatile MakeVoiceDao makeVoiceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 3 given to the delegate matches the version in AppDatabase's @Database
    // annotation, and the two must change together. The first string passed after the delegate
    // must equal the hash that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and types here must match the set checked in validateMigration(), or opening
        // throws IllegalStateException.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`uid` TEXT NOT NULL, `mAppNo` TEXT, `member_type` INTEGER NOT NULL, `nickname` TEXT, `sex` TEXT, `address` TEXT, `icon` TEXT, `pendant` TEXT, `manifesto` TEXT, `stature` TEXT, `phone` TEXT, `province` TEXT, `age` INTEGER NOT NULL, `mBirthdayTime` INTEGER NOT NULL, `mBirthday` TEXT, `user_json` TEXT, `mDiamond` REAL NOT NULL, `gift_per_day` INTEGER NOT NULL, `base_conch_use_count` INTEGER NOT NULL, `base_physical_power_count` INTEGER NOT NULL, `base_score_count` INTEGER NOT NULL, `share_to_physical_power_count` INTEGER NOT NULL, `reduce_score` INTEGER NOT NULL, `reduce_score_challenge` INTEGER NOT NULL, `level` TEXT, `level1` TEXT, `level2` TEXT, `designation` TEXT, `email` TEXT, `haspass` INTEGER NOT NULL, `mSchool` TEXT, `mAreaStr` TEXT, `mLoginType` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        // Twelve columns with voice_id as the primary key. Each one is checked by name, type and
        // null flag in validateMigration().
        _db.execSQL("CREATE TABLE IF NOT EXISTS `made_voice_table` (`voice_id` TEXT NOT NULL, `title` TEXT, `content` TEXT, `duration` INTEGER NOT NULL, `local_voice_path` TEXT, `voice_url` TEXT, `icon` TEXT, `create_time` INTEGER NOT NULL, `voice_type` TEXT, `tags` TEXT, `mCurrentDuration` REAL NOT NULL, `mCurrentImagesType` INTEGER NOT NULL, PRIMARY KEY(`voice_id`))");
        // Unique index on voice_id. validateMigration() expects exactly this index name with unique set.
        _db.execSQL("CREATE UNIQUE INDEX `index_made_voice_table_voice_id` ON `made_voice_table` (`voice_id`)");
        // Room's bookkeeping table. RoomOpenHelper reads identity_hash from it when opening and
        // compares it with the hash passed to its constructor; a mismatch throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps this a single row even if the statement runs
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"977b8b5f5e7543bce12baf859c79a674\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped, and dropping made_voice_table also drops its
        // unique index. RoomOpenHelper calls this and then createAllTables when no migration path
        // exists and destructive fallback is allowed.
        _db.execSQL("DROP TABLE IF EXISTS `user_table`");
        _db.execSQL("DROP TABLE IF EXISTS `made_voice_table`");
      }

      // Each entry in mCallbacks is cast to RoomDatabase.Callback; a null list is skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // _db is stored and internalInitInvalidationTracker(_db) is called before any callback in
      // mCallbacks runs, so callbacks see the stored database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by RoomOpenHelper after migrations run. It rebuilds the expected shape of each
      // table and compares it with what is actually in the file, throwing on the first table that
      // differs.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 33 equals the number of user_table columns in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(33);
        // Column arguments are name, SQLite type, not-null flag and primary-key position. uid is
        // the only key column, at position 1, and 0 means a column is not part of the key.
        _columnsUser.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsUser.put("mAppNo", new TableInfo.Column("mAppNo", "TEXT", false, 0));
        _columnsUser.put("member_type", new TableInfo.Column("member_type", "INTEGER", true, 0));
        _columnsUser.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUser.put("sex", new TableInfo.Column("sex", "TEXT", false, 0));
        _columnsUser.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsUser.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsUser.put("pendant", new TableInfo.Column("pendant", "TEXT", false, 0));
        _columnsUser.put("manifesto", new TableInfo.Column("manifesto", "TEXT", false, 0));
        _columnsUser.put("stature", new TableInfo.Column("stature", "TEXT", false, 0));
        _columnsUser.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsUser.put("province", new TableInfo.Column("province", "TEXT", false, 0));
        _columnsUser.put("age", new TableInfo.Column("age", "INTEGER", true, 0));
        _columnsUser.put("mBirthdayTime", new TableInfo.Column("mBirthdayTime", "INTEGER", true, 0));
        _columnsUser.put("mBirthday", new TableInfo.Column("mBirthday", "TEXT", false, 0));
        _columnsUser.put("user_json", new TableInfo.Column("user_json", "TEXT", false, 0));
        _columnsUser.put("mDiamond", new TableInfo.Column("mDiamond", "REAL", true, 0));
        _columnsUser.put("gift_per_day", new TableInfo.Column("gift_per_day", "INTEGER", true, 0));
        _columnsUser.put("base_conch_use_count", new TableInfo.Column("base_conch_use_count", "INTEGER", true, 0));
        _columnsUser.put("base_physical_power_count", new TableInfo.Column("base_physical_power_count", "INTEGER", true, 0));
        _columnsUser.put("base_score_count", new TableInfo.Column("base_score_count", "INTEGER", true, 0));
        _columnsUser.put("share_to_physical_power_count", new TableInfo.Column("share_to_physical_power_count", "INTEGER", true, 0));
        _columnsUser.put("reduce_score", new TableInfo.Column("reduce_score", "INTEGER", true, 0));
        _columnsUser.put("reduce_score_challenge", new TableInfo.Column("reduce_score_challenge", "INTEGER", true, 0));
        _columnsUser.put("level", new TableInfo.Column("level", "TEXT", false, 0));
        _columnsUser.put("level1", new TableInfo.Column("level1", "TEXT", false, 0));
        _columnsUser.put("level2", new TableInfo.Column("level2", "TEXT", false, 0));
        _columnsUser.put("designation", new TableInfo.Column("designation", "TEXT", false, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUser.put("haspass", new TableInfo.Column("haspass", "INTEGER", true, 0));
        _columnsUser.put("mSchool", new TableInfo.Column("mSchool", "TEXT", false, 0));
        _columnsUser.put("mAreaStr", new TableInfo.Column("mAreaStr", "TEXT", false, 0));
        _columnsUser.put("mLoginType", new TableInfo.Column("mLoginType", "INTEGER", true, 0));
        // user_table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user_table", _columnsUser, _foreignKeysUser, _indicesUser);
        // TableInfo.read describes the table as it exists in the database right now.
        final TableInfo _existingUser = TableInfo.read(_db, "user_table");
        if (! _infoUser.equals(_existingUser)) {
          // The message prints both the expected and found schema, so the differing column, type
          // or null flag can be read off directly. The database cannot be opened until they agree.
          throw new IllegalStateException("Migration didn't properly handle user_table(com.jallenia.douqu.dao.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Capacity 12 equals the number of made_voice_table columns.
        final HashMap<String, TableInfo.Column> _columnsMadeVoiceTable = new HashMap<String, TableInfo.Column>(12);
        _columnsMadeVoiceTable.put("voice_id", new TableInfo.Column("voice_id", "TEXT", true, 1));
        _columnsMadeVoiceTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsMadeVoiceTable.put("local_voice_path", new TableInfo.Column("local_voice_path", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("voice_url", new TableInfo.Column("voice_url", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("icon", new TableInfo.Column("icon", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsMadeVoiceTable.put("voice_type", new TableInfo.Column("voice_type", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("mCurrentDuration", new TableInfo.Column("mCurrentDuration", "REAL", true, 0));
        _columnsMadeVoiceTable.put("mCurrentImagesType", new TableInfo.Column("mCurrentImagesType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMadeVoiceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMadeVoiceTable = new HashSet<TableInfo.Index>(1);
        // Must match the CREATE UNIQUE INDEX statement in createAllTables in name, unique flag and
        // column list, because indices are part of the compared schema.
        _indicesMadeVoiceTable.add(new TableInfo.Index("index_made_voice_table_voice_id", true, Arrays.asList("voice_id")));
        final TableInfo _infoMadeVoiceTable = new TableInfo("made_voice_table", _columnsMadeVoiceTable, _foreignKeysMadeVoiceTable, _indicesMadeVoiceTable);
        final TableInfo _existingMadeVoiceTable = TableInfo.read(_db, "made_voice_table");
        if (! _infoMadeVoiceTable.equals(_existingMadeVoiceTable)) {
          throw new IllegalStateException("Migration didn't properly handle made_voice_table(com.jallenia.douqu.voice.MakeVoiceModel).\n"
                  + " Expected:\n" + _infoMadeVoiceTable + "\n"
                  + " Found:\n" + _existingMadeVoiceTable);
        }
      }
    }, "977b8b5f5e7543bce12baf859c79a674", "a3b7d4ab3cdd76a27c04d273d279d669");
    // The open helper gets the configuration's context and database name, with _openCallback
    // receiving the create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the concrete SQLite helper is chosen
    // there, not here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these table names can be observed for changes. A table added to the schema must also be
    // listed here for its writes to trigger invalidation.
    return new InvalidationTracker(this, "user_table","made_voice_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM below
    // block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both DELETEs run between super.beginTransaction() and super.setTransactionSuccessful();
    // super.endTransaction() runs in finally even if a DELETE
    // throws.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_table`");
      _db.execSQL("DELETE FROM `made_voice_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended. A full checkpoint moves the deletions from the
      // write-ahead log into the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped whenever _db.inTransaction() returns true.
      if (!_db.inTransaction()) {
        // SQLite rejects VACUUM inside an open transaction. That can happen when clearAllTables is
        // itself called within an outer transaction.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the unsynchronized read serves the common case, and the second check
   * inside the lock stops two threads from each creating a UserDaoImpl.
   */
  @Override
  public UserDao getUserDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  /**
   * Same lazy, locked creation as getUserDao, for MakeVoiceDaoImpl.
   */
  @Override
  public MakeVoiceDao getMakeVoiceDao() {
    if (makeVoiceDao != null) {
      return makeVoiceDao;
    } else {
      synchronized(this) {
        if(makeVoiceDao == null) {
          makeVoiceDao = new MakeVoiceDaoImpl(this);
        }
        return makeVoiceDao;
      }
    }
  }
}
