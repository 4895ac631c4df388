/*
 * Room database over the User and MakeVoiceModel tables at schema version 3, with one DAO accessor
 * for each.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.jallenia.douqu.voice.MakeVoiceModel;

@Database(entities = {User.class, MakeVoiceModel.class}, version = 3, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao getUserDao();

    public abstract MakeVoiceDao getMakeVoiceDao();
}
