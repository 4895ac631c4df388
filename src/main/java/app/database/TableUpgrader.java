package app.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallarix.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import storage.DatabaseWrapper;

public class TableUpgrader {

    public static void addMissingColumns(SQLiteDatabase db, String tableName, ColumnDef[] columns){
    	// An empty suffix adds only trailing whitespace to each ALTER statement.
    	addMissingColumnsWithSuffix(db,tableName,columns,"");
    }
    
    public static void addMissingColumnsWithSuffix(SQLiteDatabase db, String tableName, ColumnDef[] columns, String suffix){
    	List<String> columnsCurrent = new ArrayList<String>();
    	List<ColumnDef> colctres = new ArrayList<ColumnDef>();

    	// 查询得到当前表格的列
    	Cursor cursor = null;
    	try {
    		cursor = db.rawQuery("pragma table_info('" + tableName + "')",
    				null);
    		while (cursor.moveToNext()) {
    			// Index 1 of a table_info row is the column name; a missing table yields no rows,
    			// so every column then counts as missing.
    			columnsCurrent.add(cursor.getString(1));
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}

    	for (ColumnDef columnDef : columns) {
    		// The match is exact and case-sensitive; a name listed twice in columns is queued
    		// twice.
    		if (!columnsCurrent.contains(columnDef.columnName)) {
    			colctres.add(columnDef);
    		}
    	}

    	for (ColumnDef columnDef : colctres) {
    		try{
    			// With table t, name age, type Integer, extra default 0 and an empty suffix, this
    			// runs ALTER TABLE t ADD COLUMN age Integer default 0 with a trailing space.
    			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnDef.columnName + " "
    					+ columnDef.columnType + " " + columnDef.columnExtra + " " + suffix);
    		}catch(Exception e){
    			if(AppLogger.isLoggingAvailable())
    				AppLogger.logWarnTrace("HomeActivity", e);
    		}
    	}
    }
    
    /**
     * Runs addMissingColumnsWrapped on the database a Room migration receives.
     */
    public static void addMissingColumnsWithSuffix(SupportSQLiteDatabase db, String tableName, ColumnDef[] columns, String suffix){
        addMissingColumnsWrapped(new DatabaseWrapper() {
            @Override
            public Cursor rawQuery(String sql, String[] selectionArgs) {
                // query takes selectionArgs as its Object[] bind arguments, standing in for
                // rawQuery.
                return db.query(sql, selectionArgs);
            }

            @Override
            public void execSQL(String sql) {
                db.execSQL(sql);
            }
        }, tableName, columns, suffix);
    }

    public static void addMissingColumnsWrapped(DatabaseWrapper db, String tableName, ColumnDef[] columns, String suffix){
    	List<String> columnsCurrent = new ArrayList<String>();
    	List<ColumnDef> colctres = new ArrayList<ColumnDef>();

    	// 查询得到当前表格的列
    	Cursor cursor = null;
    	try {
    		cursor = db.rawQuery("pragma table_info('" + tableName + "')",
    				null);
    		while (cursor.moveToNext()) {
    			columnsCurrent.add(cursor.getString(1));
    		}
    	} finally {
    		if (cursor != null) {
    			cursor.close();
    		}
    	}

    	for (ColumnDef columnDef : columns) {
    		if (!columnsCurrent.contains(columnDef.columnName)) {
    			colctres.add(columnDef);
    		}
    	}

    	for (ColumnDef columnDef : colctres) {
    		try{
    			db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnDef.columnName + " "
    					+ columnDef.columnType + " " + columnDef.columnExtra + " " + suffix);
    		}catch(Exception e){
    			if(AppLogger.isLoggingAvailable())
    				AppLogger.logWarnTrace("HomeActivity", e);
    		}
    	}
    }
}
