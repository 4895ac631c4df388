package com.jallenia.douqu.dao;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema, open checks and DAO access for AppDatabase's two tables. Any column change must be made
 * in the create statements, the check in e() and the entity classes together.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile, so another thread reading a non-null value sees a fully built DAO.
   */
  private volatile UserDao userDao;

  private volatile MakeVoiceDao makeVoiceDao;

  @Override
  protected j.d_2 b(DatabaseConfiguration configuration) {
    // Built with 3, the same number given in the @Database annotation on AppDatabase.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void b(j.c_2 _db) {
        // Column order and types here must match the set checked in e(), or opening throws
        // IllegalStateException.
        _db.c("CREATE TABLE IF NOT EXISTS `user_table` (`uid` TEXT NOT NULL, `mAppNo` TEXT, `member_type` INTEGER NOT NULL, `nickname` TEXT, `sex` TEXT, `address` TEXT, `icon` TEXT, `pendant` TEXT, `manifesto` TEXT, `stature` TEXT, `phone` TEXT, `province` TEXT, `age` INTEGER NOT NULL, `mBirthdayTime` INTEGER NOT NULL, `mBirthday` TEXT, `user_json` TEXT, `mDiamond` REAL NOT NULL, `gift_per_day` INTEGER NOT NULL, `base_conch_use_count` INTEGER NOT NULL, `base_physical_power_count` INTEGER NOT NULL, `base_score_count` INTEGER NOT NULL, `share_to_physical_power_count` INTEGER NOT NULL, `reduce_score` INTEGER NOT NULL, `reduce_score_challenge` INTEGER NOT NULL, `level` TEXT, `level1` TEXT, `level2` TEXT, `designation` TEXT, `email` TEXT, `haspass` INTEGER NOT NULL, `mSchool` TEXT, `mAreaStr` TEXT, `mLoginType` INTEGER NOT NULL, PRIMARY KEY(`uid`))");
        _db.c("CREATE TABLE IF NOT EXISTS `made_voice_table` (`voice_id` TEXT NOT NULL, `title` TEXT, `content` TEXT, `duration` INTEGER NOT NULL, `local_voice_path` TEXT, `voice_url` TEXT, `icon` TEXT, `create_time` INTEGER NOT NULL, `voice_type` TEXT, `tags` TEXT, `mCurrentDuration` REAL NOT NULL, `mCurrentImagesType` INTEGER NOT NULL, PRIMARY KEY(`voice_id`))");
        // Unique index on voice_id. e() expects exactly this index name with unique set.
        _db.c("CREATE UNIQUE INDEX `index_made_voice_table_voice_id` ON `made_voice_table` (`voice_id`)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the first of the two strings passed to RoomOpenHelper below;
        // the two must stay equal.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"977b8b5f5e7543bce12baf859c79a674\")");
      }

      // Drops both tables and all their rows.
      @Override
      public void a(j.c_2 _db) {
        _db.c("DROP TABLE IF EXISTS `user_table`");
        _db.c("DROP TABLE IF EXISTS `made_voice_table`");
      }

      // Each entry in d is cast to RoomDatabase.Callback; a null list is skipped.
      @Override
      protected void d(j.c_2 _db) {
        if (AppDatabase_Impl.this.d != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.d.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.d.get(_i)).a(_db);
          }
        }
      }

      // _db is stored and a(_db) is called before any callback in d runs, so callbacks see the
      // stored database.
      @Override
      public void c(j.c_2 _db) {
        AppDatabase_Impl.this.b = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.d != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.d.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) AppDatabase_Impl.this.d.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void e(j.c_2 _db) {
        // Capacity 33 equals the 33 user_table columns put below.
        final HashMap<String, n.b_2.a_2> _columnsUser = new HashMap<String, n.b_2.a_2>(33);
        _columnsUser.put("uid", new n.b_2.a_2("uid", "TEXT", true, 1));
        _columnsUser.put("mAppNo", new n.b_2.a_2("mAppNo", "TEXT", false, 0));
        _columnsUser.put("member_type", new n.b_2.a_2("member_type", "INTEGER", true, 0));
        _columnsUser.put("nickname", new n.b_2.a_2("nickname", "TEXT", false, 0));
        _columnsUser.put("sex", new n.b_2.a_2("sex", "TEXT", false, 0));
        _columnsUser.put("address", new n.b_2.a_2("address", "TEXT", false, 0));
        _columnsUser.put("icon", new n.b_2.a_2("icon", "TEXT", false, 0));
        _columnsUser.put("pendant", new n.b_2.a_2("pendant", "TEXT", false, 0));
        _columnsUser.put("manifesto", new n.b_2.a_2("manifesto", "TEXT", false, 0));
        _columnsUser.put("stature", new n.b_2.a_2("stature", "TEXT", false, 0));
        _columnsUser.put("phone", new n.b_2.a_2("phone", "TEXT", false, 0));
        _columnsUser.put("province", new n.b_2.a_2("province", "TEXT", false, 0));
        _columnsUser.put("age", new n.b_2.a_2("age", "INTEGER", true, 0));
        _columnsUser.put("mBirthdayTime", new n.b_2.a_2("mBirthdayTime", "INTEGER", true, 0));
        _columnsUser.put("mBirthday", new n.b_2.a_2("mBirthday", "TEXT", false, 0));
        _columnsUser.put("user_json", new n.b_2.a_2("user_json", "TEXT", false, 0));
        _columnsUser.put("mDiamond", new n.b_2.a_2("mDiamond", "REAL", true, 0));
        _columnsUser.put("gift_per_day", new n.b_2.a_2("gift_per_day", "INTEGER", true, 0));
        _columnsUser.put("base_conch_use_count", new n.b_2.a_2("base_conch_use_count", "INTEGER", true, 0));
        _columnsUser.put("base_physical_power_count", new n.b_2.a_2("base_physical_power_count", "INTEGER", true, 0));
        _columnsUser.put("base_score_count", new n.b_2.a_2("base_score_count", "INTEGER", true, 0));
        _columnsUser.put("share_to_physical_power_count", new n.b_2.a_2("share_to_physical_power_count", "INTEGER", true, 0));
        _columnsUser.put("reduce_score", new n.b_2.a_2("reduce_score", "INTEGER", true, 0));
        _columnsUser.put("reduce_score_challenge", new n.b_2.a_2("reduce_score_challenge", "INTEGER", true, 0));
        _columnsUser.put("level", new n.b_2.a_2("level", "TEXT", false, 0));
        _columnsUser.put("level1", new n.b_2.a_2("level1", "TEXT", false, 0));
        _columnsUser.put("level2", new n.b_2.a_2("level2", "TEXT", false, 0));
        _columnsUser.put("designation", new n.b_2.a_2("designation", "TEXT", false, 0));
        _columnsUser.put("email", new n.b_2.a_2("email", "TEXT", false, 0));
        _columnsUser.put("haspass", new n.b_2.a_2("haspass", "INTEGER", true, 0));
        _columnsUser.put("mSchool", new n.b_2.a_2("mSchool", "TEXT", false, 0));
        _columnsUser.put("mAreaStr", new n.b_2.a_2("mAreaStr", "TEXT", false, 0));
        _columnsUser.put("mLoginType", new n.b_2.a_2("mLoginType", "INTEGER", true, 0));
        final HashSet<n.b_2.b_3> _foreignKeysUser = new HashSet<n.b_2.b_3>(0);
        final HashSet<n.b_2.d_2> _indicesUser = new HashSet<n.b_2.d_2>(0);
        final n.b_2 _infoUser = new n.b_2("user_table", _columnsUser, _foreignKeysUser, _indicesUser);
        final n.b_2 _existingUser = n.b_2.a(_db, "user_table");
        // Any difference in name, type, not-null flag or key position throws, naming both the
        // expected and the found form.
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user_table(com.jallenia.douqu.dao.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // Capacity 12 matches the 12 made_voice_table columns.
        final HashMap<String, n.b_2.a_2> _columnsMadeVoiceTable = new HashMap<String, n.b_2.a_2>(12);
        _columnsMadeVoiceTable.put("voice_id", new n.b_2.a_2("voice_id", "TEXT", true, 1));
        _columnsMadeVoiceTable.put("title", new n.b_2.a_2("title", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("content", new n.b_2.a_2("content", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("duration", new n.b_2.a_2("duration", "INTEGER", true, 0));
        _columnsMadeVoiceTable.put("local_voice_path", new n.b_2.a_2("local_voice_path", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("voice_url", new n.b_2.a_2("voice_url", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("icon", new n.b_2.a_2("icon", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("create_time", new n.b_2.a_2("create_time", "INTEGER", true, 0));
        _columnsMadeVoiceTable.put("voice_type", new n.b_2.a_2("voice_type", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("tags", new n.b_2.a_2("tags", "TEXT", false, 0));
        _columnsMadeVoiceTable.put("mCurrentDuration", new n.b_2.a_2("mCurrentDuration", "REAL", true, 0));
        _columnsMadeVoiceTable.put("mCurrentImagesType", new n.b_2.a_2("mCurrentImagesType", "INTEGER", true, 0));
        final HashSet<n.b_2.b_3> _foreignKeysMadeVoiceTable = new HashSet<n.b_2.b_3>(0);
        // One index expected, matching the CREATE UNIQUE INDEX above.
        final HashSet<n.b_2.d_2> _indicesMadeVoiceTable = new HashSet<n.b_2.d_2>(1);
        _indicesMadeVoiceTable.add(new n.b_2.d_2("index_made_voice_table_voice_id", true, Arrays.asList("voice_id")));
        final n.b_2 _infoMadeVoiceTable = new n.b_2("made_voice_table", _columnsMadeVoiceTable, _foreignKeysMadeVoiceTable, _indicesMadeVoiceTable);
        final n.b_2 _existingMadeVoiceTable = n.b_2.a(_db, "made_voice_table");
        if (! _infoMadeVoiceTable.equals(_existingMadeVoiceTable)) {
          throw new IllegalStateException("Migration didn't properly handle made_voice_table(com.jallenia.douqu.voice.MakeVoiceModel).\n"
                  + " Expected:\n" + _infoMadeVoiceTable + "\n"
                  + " Found:\n" + _existingMadeVoiceTable);
        }
      }
    }, "977b8b5f5e7543bce12baf859c79a674", "a3b7d4ab3cdd76a27c04d273d279d669");
    // The helper is built from the configuration plus the open callback above; the helper is what
    // this method returns.
    final j.d_2.b_2 _sqliteConfig = j.d_2.b_2.a(configuration.b).a(configuration.c).a(_openCallback).a();
    final j.d_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Both table names must be listed here for change tracking to cover them; a new table needs
   * adding.
   */
  @Override
  protected InvalidationTracker c() {
    return new InvalidationTracker(this, "user_table","made_voice_table");
  }

  /**
   * Empties both tables but keeps their schema.
   */
  @Override
  public void d() {
    super.g();
    final j.c_2 _db = super.b().b();
    // Both DELETEs run between super.h() and super.j(); super.i() runs in finally even if a DELETE
    // throws.
    try {
      super.h();
      _db.c("DELETE FROM `user_table`");
      _db.c("DELETE FROM `made_voice_table`");
      super.j();
    } finally {
      super.i();
      // The checkpoint runs after the rows are gone, and its cursor is closed at once.
      _db.b("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is skipped whenever _db.e() returns true.
      if (!_db.e()) {
        _db.c("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: at most one UserDaoImpl per database object, and the lock is taken
   * only while the field is still null.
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
   * Same lazy single-instance pattern as getUserDao.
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
