/*
 * Holds the app's single Room AppDatabase, stored in the file dou-qu-database-3.db. getInstance
 * builds it on first use. The constructor registers a migration from version 1 to 2 for
 * user_table, sets automatic journal mode, and adds create and open callbacks that only call the
 * default behaviour. Callers reach the DAOs through getDatabase.
 */
package com.jallenia.douqu.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;

import app.database.ColumnDef;
import app.database.TableUpgrader;
import app2.AppContext;
import com.zallarix.util.AppLogger;

public class DatabaseManager {
    /**
     * Volatile, so a thread that sees a non-null instance in the unlocked check also sees it fully
     * constructed.
     */
    private static volatile DatabaseManager instance = null;

    private AppDatabase database;

    private DatabaseManager() {
        database = Room.databaseBuilder(AppContext.getInstance().getApplication(), AppDatabase.class, "dou-qu-database-3.db")
                .addMigrations(new Migration[]{new Migration(1, 2) {
                    @Override
                    public void migrate(@NonNull SupportSQLiteDatabase database) {
                        // Runs when Room upgrades a stored version 1 database to version 2. It
                        // logs the old version, then hands user_table and a float money column,
                        // with an empty suffix, to TableUpgrader.
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("db","version = " + database.getVersion());
                        }
                        TableUpgrader.addMissingColumnsWithSuffix(database, "user_table",
                                new ColumnDef[]{new ColumnDef("money", "float")}, "");
                    }
                }})
                .setJournalMode(RoomDatabase.JournalMode.AUTOMATIC)
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                    }
                }).build();

    }

    public static DatabaseManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building a database.
        if (instance == null) {
            synchronized (com.lzy.okserver.download.DownloadManager.class) {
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
