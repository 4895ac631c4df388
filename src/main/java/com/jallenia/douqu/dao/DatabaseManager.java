package com.jallenia.douqu.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.u_2;
import android.support.annotation.af_2;

import app.database.ColumnDef;
import app.database.TableUpgrader;
import app2.AppContext;
import com.zallarix.util.AppLogger;

/**
 * Process-wide holder of the database, created on the first getInstance call rather than at class
 * load.
 */
public class DatabaseManager {
    private static DatabaseManager instance = null;

    private AppDatabase database;

    private DatabaseManager() {
        // Changing this file name opens a different, empty database file instead of the existing
        // one.
        database = (AppDatabase) u_2.a(AppContext.getInstance2().getApplication(), AppDatabase.class, "dou-qu-database-3.db")
                .a(new l.a_2[]{new l.a_2(1, 2) {
                    @Override
                    public void a(@af_2 j.c_2 database) {
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("db","version = " + database.h());
                        }
                        // Moving from version 1 to 2 adds the float column "money", the name
                        // User.KEY_MONEY refers to.
                        TableUpgrader.addMissingColumnsWithSuffix(database, "user_table",
                                new ColumnDef[]{new ColumnDef("money", "float")}, "");
                    }
                }})
                .a(RoomDatabase.JournalMode.AUTOMATIC)
                .a(new RoomDatabase.b_2() {
                    @Override
                    public void a(@af_2 j.c_2 db) {
                        super.a(db);
                    }

                    @Override
                    public void b(@af_2 j.c_2 db) {
                        super.b(db);
                    }
                }).c();

    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (com.lzy.okserver.download.b_2.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
