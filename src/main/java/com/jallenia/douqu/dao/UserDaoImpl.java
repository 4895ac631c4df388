/*
 * Stores User objects in the SQLite table user_table through Room and reads them back. The
 * constructor builds three statement adapters: an INSERT OR REPLACE over 33 columns, a DELETE
 * keyed on uid, and an UPDATE OR ABORT that rewrites all 33 columns and matches uid through a 34th
 * placeholder. The insert and delete methods pass User objects to these adapters inside a database
 * transaction. The two query methods run SELECT statements, look up every column index by name,
 * and copy each row into a new User through its setters. The column list in each SQL string, the
 * placeholder numbers in each bind method, and the column names read back by the queries must all
 * stay in step.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class UserDaoImpl implements UserDao {
  /**
   * Shared by all three adapters and both queries, and it owns the transaction that each write
   * method opens and closes.
   */
  private final RoomDatabase database;
  /**
   * Supplies the INSERT OR REPLACE text from createQuery and fills its 33 placeholders from a User
   * in bind; insertMany, insertAll and insert all go through it.
   */
  private final EntityInsertionAdapter<User> insertionAdapter;
  /**
   * Binds only the id, so a delete matches rows by uid alone, whatever the User's other fields
   * hold.
   */
  private final EntityDeletionOrUpdateAdapter<User> deletionAdapter;
  /**
   * Overwrites every column of the row whose uid equals the User's id. Because the same id also
   * fills the SET uid placeholder, the key itself is left unchanged.
   */
  private final EntityDeletionOrUpdateAdapter<User> updateAdapter;

  /**
   * Each adapter is tied to the given database, and createQuery and bind are overridden in pairs.
   * Any change to a column list in one SQL string has to be mirrored in its bind method and in
   * both read methods.
   */
  public UserDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<User>(database) {
      @Override
      public String createQuery() {
        // If the new row violates a UNIQUE or PRIMARY KEY constraint, SQLite deletes the
        // conflicting row and inserts this one instead of failing. Placeholders 1 to 33 take the
        // columns in exactly the order listed, so `uid` is 1 and `mLoginType` is 33.
        return "INSERT OR REPLACE INTO `user_table`(`uid`,`mAppNo`,`member_type`,`nickname`,`sex`,`address`,`icon`,`pendant`,`manifesto`,`stature`,`phone`,`province`,`age`,`mBirthdayTime`,`mBirthday`,`user_json`,`mDiamond`,`gift_per_day`,`base_conch_use_count`,`base_physical_power_count`,`base_score_count`,`share_to_physical_power_count`,`reduce_score`,`reduce_score_challenge`,`level`,`level1`,`level2`,`designation`,`email`,`haspass`,`mSchool`,`mAreaStr`,`mLoginType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAppNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppNo());
        }
        // member_type goes in as an integer through bindLong. The read methods take it back with
        // getInt.
        stmt.bindLong(3, value.getMemberType());
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        if (value.getSex() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSex());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        if (value.getPendant() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPendant());
        }
        if (value.getManifesto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getManifesto());
        }
        if (value.getStature() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStature());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvince());
        }
        // Age is written as a whole number and read back with getInt.
        stmt.bindLong(13, value.getAge());
        // Of the integer columns, only mBirthdayTime is read back with getLong, so it is the one
        // column that can hold values beyond int range.
        stmt.bindLong(14, value.getBirthdayTime());
        if (value.getBirthday() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBirthday());
        }
        if (value.getJsonInfo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getJsonInfo());
        }
        // mDiamond is the one floating-point column. bindDouble writes it here and getDouble reads
        // it back, so fractional amounts such as 12.5 keep their fraction.
        stmt.bindDouble(17, value.getDiamond());
        stmt.bindLong(18, value.getGiftPerDay());
        stmt.bindLong(19, value.getBaseConchUseCount());
        stmt.bindLong(20, value.getBasePhysicalPowerCount());
        stmt.bindLong(21, value.getBaseScoreCount());
        stmt.bindLong(22, value.getShareToPhysicalPowerCount());
        // Placeholders 23 and 24 fill reduce_score and reduce_score_challenge. The getter names
        // differ from the column names, so this mapping has to be checked by position, not by
        // name.
        stmt.bindLong(23, value.getReduceScoreWhenExitFight());
        stmt.bindLong(24, value.getReduceScoreAfterInitiateChallengeSuccess());
        if (value.getLevelText() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLevelText());
        }
        if (value.getLevelText1() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLevelText1());
        }
        if (value.getLevelText2() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLevelText2());
        }
        // getLabel fills the `designation` column at position 28, and getAvatar above fills `icon`
        // at position 7. These are two more places where the property name and the column name
        // differ.
        if (value.getLabel() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getLabel());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getEmail());
        }
        // haspass is written as an integer and is read back with getInt.
        stmt.bindLong(30, value.getHaspass());
        if (value.getSchool() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getSchool());
        }
        if (value.getAreaStr() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getAreaStr());
        }
        // mLoginType closes the list at placeholder 33. A new column needs another `?` in the SQL
        // string and a new bind call here, and the UPDATE adapter's WHERE placeholder then moves
        // from 34 to 35.
        stmt.bindLong(33, value.getLoginType());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
      @Override
      public String createQuery() {
        // A User whose id is null binds NULL here. In SQL, `uid = NULL` is never true, so such an
        // object deletes nothing.
        return "DELETE FROM `user_table` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // The bind order matches the single placeholder in the DELETE text.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<User>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation roll back this one statement and report an error,
        // rather than replace the row. The WHERE placeholder is number 34, after the 33 SET
        // placeholders. If no row has that uid, nothing changes.
        return "UPDATE OR ABORT `user_table` SET `uid` = ?,`mAppNo` = ?,`member_type` = ?,`nickname` = ?,`sex` = ?,`address` = ?,`icon` = ?,`pendant` = ?,`manifesto` = ?,`stature` = ?,`phone` = ?,`province` = ?,`age` = ?,`mBirthdayTime` = ?,`mBirthday` = ?,`user_json` = ?,`mDiamond` = ?,`gift_per_day` = ?,`base_conch_use_count` = ?,`base_physical_power_count` = ?,`base_score_count` = ?,`share_to_physical_power_count` = ?,`reduce_score` = ?,`reduce_score_challenge` = ?,`level` = ?,`level1` = ?,`level2` = ?,`designation` = ?,`email` = ?,`haspass` = ?,`mSchool` = ?,`mAreaStr` = ?,`mLoginType` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Positions 1 to 33 repeat the insertion adapter's bind exactly, so the same column order
        // applies to both.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAppNo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppNo());
        }
        stmt.bindLong(3, value.getMemberType());
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        if (value.getSex() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSex());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAddress());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        if (value.getPendant() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPendant());
        }
        if (value.getManifesto() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getManifesto());
        }
        if (value.getStature() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStature());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvince());
        }
        stmt.bindLong(13, value.getAge());
        stmt.bindLong(14, value.getBirthdayTime());
        if (value.getBirthday() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getBirthday());
        }
        if (value.getJsonInfo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getJsonInfo());
        }
        stmt.bindDouble(17, value.getDiamond());
        stmt.bindLong(18, value.getGiftPerDay());
        stmt.bindLong(19, value.getBaseConchUseCount());
        stmt.bindLong(20, value.getBasePhysicalPowerCount());
        stmt.bindLong(21, value.getBaseScoreCount());
        stmt.bindLong(22, value.getShareToPhysicalPowerCount());
        stmt.bindLong(23, value.getReduceScoreWhenExitFight());
        stmt.bindLong(24, value.getReduceScoreAfterInitiateChallengeSuccess());
        if (value.getLevelText() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLevelText());
        }
        if (value.getLevelText1() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLevelText1());
        }
        if (value.getLevelText2() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getLevelText2());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getLabel());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getEmail());
        }
        stmt.bindLong(30, value.getHaspass());
        if (value.getSchool() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getSchool());
        }
        if (value.getAreaStr() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getAreaStr());
        }
        stmt.bindLong(33, value.getLoginType());
        // Position 34 is the WHERE uid value. It is bound from the same id as position 1, which is
        // why the key column is rewritten with its existing value.
        if (value.getId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getId());
        }
      }
    };
  }

  @Override
  public void insertMany(User... user) {
    // setTransactionSuccessful is reached only if every insert returns normally, and
    // endTransaction in finally then commits. If an exception is thrown first, endTransaction
    // rolls back. For example, if the second of three users fails, none of the three are stored.
    database.beginTransaction();
    try {
      insertionAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertAll(List<User> obj) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(obj);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insert(User user) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(User... user) {
    database.beginTransaction();
    try {
      // All deletes share the one transaction, so an exception part-way through undoes the earlier
      // deletes as well.
      deletionAdapter.handleMultiple(user);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<User> getAllUsers() {
    // acquire takes a pooled query object sized for 0 arguments. The release in the finally block
    // returns it to the pool and must come after the cursor is used.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_table", 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Each index is looked up by column name, so column order in the table does not matter.
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, which makes
      // a schema lacking any of these columns fail here before a row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfAppNo = _cursor.getColumnIndexOrThrow("mAppNo");
      final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("member_type");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfPendant = _cursor.getColumnIndexOrThrow("pendant");
      final int _cursorIndexOfManifesto = _cursor.getColumnIndexOrThrow("manifesto");
      final int _cursorIndexOfStature = _cursor.getColumnIndexOrThrow("stature");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfBirthdayTime = _cursor.getColumnIndexOrThrow("mBirthdayTime");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("mBirthday");
      final int _cursorIndexOfJsonInfo = _cursor.getColumnIndexOrThrow("user_json");
      final int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("mDiamond");
      final int _cursorIndexOfGiftPerDay = _cursor.getColumnIndexOrThrow("gift_per_day");
      final int _cursorIndexOfBaseConchUseCount = _cursor.getColumnIndexOrThrow("base_conch_use_count");
      final int _cursorIndexOfBasePhysicalPowerCount = _cursor.getColumnIndexOrThrow("base_physical_power_count");
      final int _cursorIndexOfBaseScoreCount = _cursor.getColumnIndexOrThrow("base_score_count");
      final int _cursorIndexOfShareToPhysicalPowerCount = _cursor.getColumnIndexOrThrow("share_to_physical_power_count");
      final int _cursorIndexOfReduceScoreWhenExitFight = _cursor.getColumnIndexOrThrow("reduce_score");
      final int _cursorIndexOfReduceScoreAfterInitiateChallengeSuccess = _cursor.getColumnIndexOrThrow("reduce_score_challenge");
      final int _cursorIndexOfLevelText = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfLevelText1 = _cursor.getColumnIndexOrThrow("level1");
      final int _cursorIndexOfLevelText2 = _cursor.getColumnIndexOrThrow("level2");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("designation");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfHaspass = _cursor.getColumnIndexOrThrow("haspass");
      final int _cursorIndexOfSchool = _cursor.getColumnIndexOrThrow("mSchool");
      final int _cursorIndexOfAreaStr = _cursor.getColumnIndexOrThrow("mAreaStr");
      final int _cursorIndexOfLoginType = _cursor.getColumnIndexOrThrow("mLoginType");
      // getCount sizes the list up front. An empty table yields an empty list, never null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext moves onto row one and the
      // loop ends when it returns false.
      while (_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        final String _tmpId;
        // For a NULL column, getString returns null. A String field stored as null therefore comes
        // back as null.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpAppNo;
        _tmpAppNo = _cursor.getString(_cursorIndexOfAppNo);
        _item.setAppNo(_tmpAppNo);
        final int _tmpMemberType;
        // getInt reads member_type back into an int, the counterpart of the bindLong used when
        // writing.
        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
        _item.setMemberType(_tmpMemberType);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.setAddress(_tmpAddress);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.setAvatar(_tmpAvatar);
        final String _tmpPendant;
        _tmpPendant = _cursor.getString(_cursorIndexOfPendant);
        _item.setPendant(_tmpPendant);
        final String _tmpManifesto;
        _tmpManifesto = _cursor.getString(_cursorIndexOfManifesto);
        _item.setManifesto(_tmpManifesto);
        final String _tmpStature;
        _tmpStature = _cursor.getString(_cursorIndexOfStature);
        _item.setStature(_tmpStature);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _item.setPhone(_tmpPhone);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.setProvince(_tmpProvince);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _item.setAge(_tmpAge);
        final long _tmpBirthdayTime;
        // The long read matches the long column written at placeholder 14, so large timestamp-like
        // values are not truncated.
        _tmpBirthdayTime = _cursor.getLong(_cursorIndexOfBirthdayTime);
        _item.setBirthdayTime(_tmpBirthdayTime);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.setBirthday(_tmpBirthday);
        final String _tmpJsonInfo;
        _tmpJsonInfo = _cursor.getString(_cursorIndexOfJsonInfo);
        _item.setJsonInfo(_tmpJsonInfo);
        final double _tmpDiamond;
        // getDouble matches the bindDouble write, so the value keeps its fraction.
        _tmpDiamond = _cursor.getDouble(_cursorIndexOfDiamond);
        _item.setDiamond(_tmpDiamond);
        final int _tmpGiftPerDay;
        _tmpGiftPerDay = _cursor.getInt(_cursorIndexOfGiftPerDay);
        _item.setGiftPerDay(_tmpGiftPerDay);
        final int _tmpBaseConchUseCount;
        _tmpBaseConchUseCount = _cursor.getInt(_cursorIndexOfBaseConchUseCount);
        _item.setBaseConchUseCount(_tmpBaseConchUseCount);
        final int _tmpBasePhysicalPowerCount;
        _tmpBasePhysicalPowerCount = _cursor.getInt(_cursorIndexOfBasePhysicalPowerCount);
        _item.setBasePhysicalPowerCount(_tmpBasePhysicalPowerCount);
        final int _tmpBaseScoreCount;
        _tmpBaseScoreCount = _cursor.getInt(_cursorIndexOfBaseScoreCount);
        _item.setBaseScoreCount(_tmpBaseScoreCount);
        final int _tmpShareToPhysicalPowerCount;
        _tmpShareToPhysicalPowerCount = _cursor.getInt(_cursorIndexOfShareToPhysicalPowerCount);
        _item.setShareToPhysicalPowerCount(_tmpShareToPhysicalPowerCount);
        final int _tmpReduceScoreWhenExitFight;
        // Columns reduce_score and reduce_score_challenge go to the two reduce setters. The index
        // variables carry the property names, not the column names.
        _tmpReduceScoreWhenExitFight = _cursor.getInt(_cursorIndexOfReduceScoreWhenExitFight);
        _item.setReduceScoreWhenExitFight(_tmpReduceScoreWhenExitFight);
        final int _tmpReduceScoreAfterInitiateChallengeSuccess;
        _tmpReduceScoreAfterInitiateChallengeSuccess = _cursor.getInt(_cursorIndexOfReduceScoreAfterInitiateChallengeSuccess);
        _item.setReduceScoreAfterInitiateChallengeSuccess(_tmpReduceScoreAfterInitiateChallengeSuccess);
        final String _tmpLevelText;
        _tmpLevelText = _cursor.getString(_cursorIndexOfLevelText);
        _item.setLevelText(_tmpLevelText);
        final String _tmpLevelText1;
        _tmpLevelText1 = _cursor.getString(_cursorIndexOfLevelText1);
        _item.setLevelText1(_tmpLevelText1);
        final String _tmpLevelText2;
        _tmpLevelText2 = _cursor.getString(_cursorIndexOfLevelText2);
        _item.setLevelText2(_tmpLevelText2);
        final String _tmpLabel;
        // The `designation` column lands in setLabel, matching getLabel on the write side.
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        _item.setLabel(_tmpLabel);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _item.setEmail(_tmpEmail);
        final int _tmpHaspass;
        _tmpHaspass = _cursor.getInt(_cursorIndexOfHaspass);
        _item.setHaspass(_tmpHaspass);
        final String _tmpSchool;
        _tmpSchool = _cursor.getString(_cursorIndexOfSchool);
        _item.setSchool(_tmpSchool);
        final String _tmpAreaStr;
        _tmpAreaStr = _cursor.getString(_cursorIndexOfAreaStr);
        _item.setAreaStr(_tmpAreaStr);
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _item.setLoginType(_tmpLoginType);
        // Each row becomes a separate User instance. Nothing is cached between calls, so two calls
        // return different objects for the same row.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if a column lookup or setter throws.
      // Releasing last keeps the pooled query alive while the cursor still refers to it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User getUserById(String userId) {
    // The second argument, 1, is the number of placeholders, which is the single uid value bound
    // just below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_table WHERE uid = ?", 1);
    // A null userId binds SQL NULL. Since `uid = NULL` matches nothing, the method returns null
    // for a null argument.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // These lookups repeat getAllUsers and throw in the same way if a column is missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfAppNo = _cursor.getColumnIndexOrThrow("mAppNo");
      final int _cursorIndexOfMemberType = _cursor.getColumnIndexOrThrow("member_type");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfPendant = _cursor.getColumnIndexOrThrow("pendant");
      final int _cursorIndexOfManifesto = _cursor.getColumnIndexOrThrow("manifesto");
      final int _cursorIndexOfStature = _cursor.getColumnIndexOrThrow("stature");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("phone");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfAge = _cursor.getColumnIndexOrThrow("age");
      final int _cursorIndexOfBirthdayTime = _cursor.getColumnIndexOrThrow("mBirthdayTime");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("mBirthday");
      final int _cursorIndexOfJsonInfo = _cursor.getColumnIndexOrThrow("user_json");
      final int _cursorIndexOfDiamond = _cursor.getColumnIndexOrThrow("mDiamond");
      final int _cursorIndexOfGiftPerDay = _cursor.getColumnIndexOrThrow("gift_per_day");
      final int _cursorIndexOfBaseConchUseCount = _cursor.getColumnIndexOrThrow("base_conch_use_count");
      final int _cursorIndexOfBasePhysicalPowerCount = _cursor.getColumnIndexOrThrow("base_physical_power_count");
      final int _cursorIndexOfBaseScoreCount = _cursor.getColumnIndexOrThrow("base_score_count");
      final int _cursorIndexOfShareToPhysicalPowerCount = _cursor.getColumnIndexOrThrow("share_to_physical_power_count");
      final int _cursorIndexOfReduceScoreWhenExitFight = _cursor.getColumnIndexOrThrow("reduce_score");
      final int _cursorIndexOfReduceScoreAfterInitiateChallengeSuccess = _cursor.getColumnIndexOrThrow("reduce_score_challenge");
      final int _cursorIndexOfLevelText = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfLevelText1 = _cursor.getColumnIndexOrThrow("level1");
      final int _cursorIndexOfLevelText2 = _cursor.getColumnIndexOrThrow("level2");
      final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("designation");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfHaspass = _cursor.getColumnIndexOrThrow("haspass");
      final int _cursorIndexOfSchool = _cursor.getColumnIndexOrThrow("mSchool");
      final int _cursorIndexOfAreaStr = _cursor.getColumnIndexOrThrow("mAreaStr");
      final int _cursorIndexOfLoginType = _cursor.getColumnIndexOrThrow("mLoginType");
      final User _result;
      // Only the first row is read. If several rows shared a uid, the rest would be ignored, and
      // with no rows the else branch returns null.
      if(_cursor.moveToFirst()) {
        _result = new User();
        final String _tmpId;
        // Reading follows the same column-to-setter mapping as getAllUsers, so a mapping change
        // must be made in both methods.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpAppNo;
        _tmpAppNo = _cursor.getString(_cursorIndexOfAppNo);
        _result.setAppNo(_tmpAppNo);
        final int _tmpMemberType;
        _tmpMemberType = _cursor.getInt(_cursorIndexOfMemberType);
        _result.setMemberType(_tmpMemberType);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final String _tmpSex;
        _tmpSex = _cursor.getString(_cursorIndexOfSex);
        _result.setSex(_tmpSex);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _result.setAddress(_tmpAddress);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.setAvatar(_tmpAvatar);
        final String _tmpPendant;
        _tmpPendant = _cursor.getString(_cursorIndexOfPendant);
        _result.setPendant(_tmpPendant);
        final String _tmpManifesto;
        _tmpManifesto = _cursor.getString(_cursorIndexOfManifesto);
        _result.setManifesto(_tmpManifesto);
        final String _tmpStature;
        _tmpStature = _cursor.getString(_cursorIndexOfStature);
        _result.setStature(_tmpStature);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _result.setProvince(_tmpProvince);
        final int _tmpAge;
        _tmpAge = _cursor.getInt(_cursorIndexOfAge);
        _result.setAge(_tmpAge);
        final long _tmpBirthdayTime;
        _tmpBirthdayTime = _cursor.getLong(_cursorIndexOfBirthdayTime);
        _result.setBirthdayTime(_tmpBirthdayTime);
        final String _tmpBirthday;
        _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.setBirthday(_tmpBirthday);
        final String _tmpJsonInfo;
        _tmpJsonInfo = _cursor.getString(_cursorIndexOfJsonInfo);
        _result.setJsonInfo(_tmpJsonInfo);
        final double _tmpDiamond;
        _tmpDiamond = _cursor.getDouble(_cursorIndexOfDiamond);
        _result.setDiamond(_tmpDiamond);
        final int _tmpGiftPerDay;
        _tmpGiftPerDay = _cursor.getInt(_cursorIndexOfGiftPerDay);
        _result.setGiftPerDay(_tmpGiftPerDay);
        final int _tmpBaseConchUseCount;
        _tmpBaseConchUseCount = _cursor.getInt(_cursorIndexOfBaseConchUseCount);
        _result.setBaseConchUseCount(_tmpBaseConchUseCount);
        final int _tmpBasePhysicalPowerCount;
        _tmpBasePhysicalPowerCount = _cursor.getInt(_cursorIndexOfBasePhysicalPowerCount);
        _result.setBasePhysicalPowerCount(_tmpBasePhysicalPowerCount);
        final int _tmpBaseScoreCount;
        _tmpBaseScoreCount = _cursor.getInt(_cursorIndexOfBaseScoreCount);
        _result.setBaseScoreCount(_tmpBaseScoreCount);
        final int _tmpShareToPhysicalPowerCount;
        _tmpShareToPhysicalPowerCount = _cursor.getInt(_cursorIndexOfShareToPhysicalPowerCount);
        _result.setShareToPhysicalPowerCount(_tmpShareToPhysicalPowerCount);
        final int _tmpReduceScoreWhenExitFight;
        _tmpReduceScoreWhenExitFight = _cursor.getInt(_cursorIndexOfReduceScoreWhenExitFight);
        _result.setReduceScoreWhenExitFight(_tmpReduceScoreWhenExitFight);
        final int _tmpReduceScoreAfterInitiateChallengeSuccess;
        _tmpReduceScoreAfterInitiateChallengeSuccess = _cursor.getInt(_cursorIndexOfReduceScoreAfterInitiateChallengeSuccess);
        _result.setReduceScoreAfterInitiateChallengeSuccess(_tmpReduceScoreAfterInitiateChallengeSuccess);
        final String _tmpLevelText;
        _tmpLevelText = _cursor.getString(_cursorIndexOfLevelText);
        _result.setLevelText(_tmpLevelText);
        final String _tmpLevelText1;
        _tmpLevelText1 = _cursor.getString(_cursorIndexOfLevelText1);
        _result.setLevelText1(_tmpLevelText1);
        final String _tmpLevelText2;
        _tmpLevelText2 = _cursor.getString(_cursorIndexOfLevelText2);
        _result.setLevelText2(_tmpLevelText2);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        _result.setLabel(_tmpLabel);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        _result.setEmail(_tmpEmail);
        final int _tmpHaspass;
        _tmpHaspass = _cursor.getInt(_cursorIndexOfHaspass);
        _result.setHaspass(_tmpHaspass);
        final String _tmpSchool;
        _tmpSchool = _cursor.getString(_cursorIndexOfSchool);
        _result.setSchool(_tmpSchool);
        final String _tmpAreaStr;
        _tmpAreaStr = _cursor.getString(_cursorIndexOfAreaStr);
        _result.setAreaStr(_tmpAreaStr);
        final int _tmpLoginType;
        _tmpLoginType = _cursor.getInt(_cursorIndexOfLoginType);
        _result.setLoginType(_tmpLoginType);
      } else {
        // No matching row gives null rather than an empty User, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      // The cleanup order is the same as in getAllUsers: close the cursor, then release the pooled
      // query. Both happen even if mapping the row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
