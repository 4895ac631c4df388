package com.jallenia.douqu.dao;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.jallenia.douqu.voice.MakeVoiceModel;

/**
 * User and MakeVoiceModel are listed here; both DAO getters are implemented in AppDatabase_Impl.
 */
@Database(a = {User.class, MakeVoiceModel.class}, b = 3, c = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao getUserDao();

    public abstract MakeVoiceDao getMakeVoiceDao();
}
