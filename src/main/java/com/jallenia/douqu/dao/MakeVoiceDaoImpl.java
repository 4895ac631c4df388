/*
 * Stores and reads voice records in the made_voice_table SQLite table through the RoomDatabase
 * passed to the constructor. The constructor builds statement adapters once. Each adapter pairs an
 * SQL string with a bind method that copies a MakeVoiceModel's getters into numbered placeholders,
 * and the write methods hand models to these adapters inside a transaction. The two queries bind
 * their argument into a pooled RoomSQLiteQuery, walk the returned Cursor, and rebuild each model
 * column by column through its setters.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.jallenia.douqu.voice.MakeVoiceModel;

import java.util.ArrayList;
import java.util.List;

public class MakeVoiceDaoImpl implements MakeVoiceDao {
  /**
   * Every transaction, adapter and query in this class runs against this one database.
   */
  private final RoomDatabase db;

  private final EntityInsertionAdapter<MakeVoiceModel> __insertionAdapterOfMakeVoiceModel;

  private final EntityDeletionOrUpdateAdapter<MakeVoiceModel> __deletionAdapterOfMakeVoiceModel;

  private final EntityDeletionOrUpdateAdapter<MakeVoiceModel> __updateAdapterOfMakeVoiceModel;

  public MakeVoiceDaoImpl(RoomDatabase __db) {
    this.db = __db;
    // INSERT OR REPLACE means a model whose row conflicts with an existing row on a unique or
    // primary-key constraint replaces that row instead of throwing.
    this.__insertionAdapterOfMakeVoiceModel = new EntityInsertionAdapter<MakeVoiceModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `made_voice_table`(`voice_id`,`title`,`content`,`duration`,`local_voice_path`,`voice_url`,`icon`,`create_time`,`voice_type`,`tags`,`mCurrentDuration`,`mCurrentImagesType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MakeVoiceModel value) {
        if (value.getVoiceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVoiceId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        stmt.bindLong(4, value.getDuration());
        if (value.getLocalVoicePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalVoicePath());
        }
        if (value.getVoiceUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVoiceUrl());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIcon());
        }
        stmt.bindLong(8, value.getCreateTime());
        if (value.getVoiceType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVoiceType());
        }
        if (value.getTagsText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTagsText());
        }
        // The value is bound as a double, but both queries read it back with getFloat, so a model
        // always gets it back as a float.
        stmt.bindDouble(11, value.getCurrentDuration());
        stmt.bindLong(12, value.getCurrentImagesType());
      }
    };
    this.__deletionAdapterOfMakeVoiceModel = new EntityDeletionOrUpdateAdapter<MakeVoiceModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `made_voice_table` WHERE `voice_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MakeVoiceModel value) {
        if (value.getVoiceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVoiceId());
        }
      }
    };
    this.__updateAdapterOfMakeVoiceModel = new EntityDeletionOrUpdateAdapter<MakeVoiceModel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `made_voice_table` SET `voice_id` = ?,`title` = ?,`content` = ?,`duration` = ?,`local_voice_path` = ?,`voice_url` = ?,`icon` = ?,`create_time` = ?,`voice_type` = ?,`tags` = ?,`mCurrentDuration` = ?,`mCurrentImagesType` = ? WHERE `voice_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MakeVoiceModel value) {
        if (value.getVoiceId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVoiceId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        stmt.bindLong(4, value.getDuration());
        if (value.getLocalVoicePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalVoicePath());
        }
        if (value.getVoiceUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVoiceUrl());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIcon());
        }
        stmt.bindLong(8, value.getCreateTime());
        if (value.getVoiceType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVoiceType());
        }
        if (value.getTagsText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTagsText());
        }
        stmt.bindDouble(11, value.getCurrentDuration());
        stmt.bindLong(12, value.getCurrentImagesType());
        // key for the WHERE clause
        if (value.getVoiceId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getVoiceId());
        }
      }
    };
  }

  @Override
  public void insertArray(MakeVoiceModel... list) {
    // The order is begin, then insert, then mark successful, with end in finally. If insert throws
    // partway through the array, setTransactionSuccessful is skipped and endTransaction rolls
    // back, so rows this call already wrote are discarded too.
    db.beginTransaction();
    try {
      __insertionAdapterOfMakeVoiceModel.insert(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertList(List<MakeVoiceModel> list) {
    // The same all-or-nothing transaction as insertArray applies, here over a List.
    db.beginTransaction();
    try {
      __insertionAdapterOfMakeVoiceModel.insert(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insert(MakeVoiceModel music) {
    // A single row still gets its own transaction, so a failed insert leaves the table unchanged.
    db.beginTransaction();
    try {
      __insertionAdapterOfMakeVoiceModel.insert(music);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void delete(MakeVoiceModel... list) {
    // handleMultiple runs the delete statement once per model within this one transaction. A model
    // with no matching row changes nothing and does not stop the remaining deletes.
    db.beginTransaction();
    try {
      __deletionAdapterOfMakeVoiceModel.handleMultiple(list);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<MakeVoiceModel> getVoicesByType(String type) {
    // ORDER BY create_time DESC returns the newest first; for example, rows with create_time 100,
    // 300 and 200 come back as 300, 200, 100.
    final String _sql = "SELECT * FROM made_voice_table WHERE voice_type == ? ORDER BY create_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null type binds NULL, and voice_type == NULL is never true. So null yields an empty list,
    // not the rows whose type is missing.
    if (type == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, type);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks any of these column names.
      final int _cursorIndexOfVoiceId = _cursor.getColumnIndexOrThrow("voice_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfLocalVoicePath = _cursor.getColumnIndexOrThrow("local_voice_path");
      final int _cursorIndexOfVoiceUrl = _cursor.getColumnIndexOrThrow("voice_url");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfVoiceType = _cursor.getColumnIndexOrThrow("voice_type");
      final int _cursorIndexOfTagsText = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfCurrentDuration = _cursor.getColumnIndexOrThrow("mCurrentDuration");
      final int _cursorIndexOfCurrentImagesType = _cursor.getColumnIndexOrThrow("mCurrentImagesType");
      // The list is presized from getCount. No matching rows gives an empty list, never null.
      final List<MakeVoiceModel> _result = new ArrayList<MakeVoiceModel>(_cursor.getCount());
      // Each row becomes a fresh MakeVoiceModel, so the returned models share no state with one
      // another.
      while(_cursor.moveToNext()) {
        final MakeVoiceModel _item;
        _item = new MakeVoiceModel();
        final String _tmpVoiceId;
        _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        _item.setVoiceId(_tmpVoiceId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final String _tmpLocalVoicePath;
        _tmpLocalVoicePath = _cursor.getString(_cursorIndexOfLocalVoicePath);
        _item.setLocalVoicePath(_tmpLocalVoicePath);
        final String _tmpVoiceUrl;
        _tmpVoiceUrl = _cursor.getString(_cursorIndexOfVoiceUrl);
        _item.setVoiceUrl(_tmpVoiceUrl);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpVoiceType;
        _tmpVoiceType = _cursor.getString(_cursorIndexOfVoiceType);
        _item.setVoiceType(_tmpVoiceType);
        final String _tmpTagsText;
        _tmpTagsText = _cursor.getString(_cursorIndexOfTagsText);
        _item.setTagsText(_tmpTagsText);
        final float _tmpCurrentDuration;
        // The stored double is narrowed to float here, matching what setCurrentDuration accepts.
        _tmpCurrentDuration = _cursor.getFloat(_cursorIndexOfCurrentDuration);
        _item.setCurrentDuration(_tmpCurrentDuration);
        final int _tmpCurrentImagesType;
        _tmpCurrentImagesType = _cursor.getInt(_cursorIndexOfCurrentImagesType);
        _item.setCurrentImagesType(_tmpCurrentImagesType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both steps run even if reading throws. release hands the RoomSQLiteQuery back to Room's
      // shared pool, so it comes after the cursor is closed, and _statement must not be used
      // afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MakeVoiceModel getVoiceById(int id) {
    final String _sql = "SELECT * FROM made_voice_table WHERE voice_id = ?";
    // One placeholder is reserved, for the voice_id argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfVoiceId = _cursor.getColumnIndexOrThrow("voice_id");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfLocalVoicePath = _cursor.getColumnIndexOrThrow("local_voice_path");
      final int _cursorIndexOfVoiceUrl = _cursor.getColumnIndexOrThrow("voice_url");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfVoiceType = _cursor.getColumnIndexOrThrow("voice_type");
      final int _cursorIndexOfTagsText = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfCurrentDuration = _cursor.getColumnIndexOrThrow("mCurrentDuration");
      final int _cursorIndexOfCurrentImagesType = _cursor.getColumnIndexOrThrow("mCurrentImagesType");
      final MakeVoiceModel _result;
      // Only the first matching row is read, and any further rows with the same voice_id are
      // ignored. No match returns null, so callers must check for null.
      if(_cursor.moveToFirst()) {
        final MakeVoiceModel _item;
        _item = new MakeVoiceModel();
        final String _tmpVoiceId;
        _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        _item.setVoiceId(_tmpVoiceId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final String _tmpLocalVoicePath;
        _tmpLocalVoicePath = _cursor.getString(_cursorIndexOfLocalVoicePath);
        _item.setLocalVoicePath(_tmpLocalVoicePath);
        final String _tmpVoiceUrl;
        _tmpVoiceUrl = _cursor.getString(_cursorIndexOfVoiceUrl);
        _item.setVoiceUrl(_tmpVoiceUrl);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.setIcon(_tmpIcon);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpVoiceType;
        _tmpVoiceType = _cursor.getString(_cursorIndexOfVoiceType);
        _item.setVoiceType(_tmpVoiceType);
        final String _tmpTagsText;
        _tmpTagsText = _cursor.getString(_cursorIndexOfTagsText);
        _item.setTagsText(_tmpTagsText);
        final float _tmpCurrentDuration;
        _tmpCurrentDuration = _cursor.getFloat(_cursorIndexOfCurrentDuration);
        _item.setCurrentDuration(_tmpCurrentDuration);
        final int _tmpCurrentImagesType;
        _tmpCurrentImagesType = _cursor.getInt(_cursorIndexOfCurrentImagesType);
        _item.setCurrentImagesType(_tmpCurrentImagesType);
        _result = _item;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool on every path, including the
      // null result.
      _cursor.close();
      _statement.release();
    }
  }
}
