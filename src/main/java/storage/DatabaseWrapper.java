package storage;

import android.database.Cursor;

/**
 * The part of a SQLite database that TableUpgrader needs, so one upgrade routine can run on
 * different database classes.
 */
public interface DatabaseWrapper {

    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(String sql);
}
