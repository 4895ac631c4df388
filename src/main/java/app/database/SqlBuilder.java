/*
 * Builds SQLite CREATE TABLE IF NOT EXISTS statements that always start with an auto-incrementing
 * integer _id primary key and then append the caller's columns in order. The builders differ only
 * in input: plain parallel arrays, parallel arrays with optional constraints, or a ColumnDef list;
 * the last two backtick-quote the names.
 */
package app.database;

import java.util.ArrayList;

public class SqlBuilder {
	public static final String TYPE_INTEGER = "Integer";
	public static final String TYPE_LONG = "Long";
	public static final String TYPE_TEXT = "text";
	public static final String UNIQUE = "unique";
	public static final String TYPE_FLOAT = "float";
	/**
	 * The leading space lets these be concatenated directly onto a column name.
	 */
	public static final String ORDER_ASC = " asc";
	public static final String ORDER_DESC = " desc";

	public static String createTable(String tableName, String[] column,
			String[] columnType) {

		StringBuilder s = new StringBuilder("CREATE TABLE "
				+ " IF NOT EXISTS " + tableName
				+ "(_id integer primary key autoincrement");

		// columnType must be at least as long as column; table t with column a of type text gives
		// CREATE TABLE  IF NOT EXISTS t(_id integer primary key autoincrement,a text);
		for (int i = 0, count = column.length; i < count; i++) {

			s.append(",");
			s.append(column[i]);
			s.append(" ");
			s.append(columnType[i]);
		}
		s.append(");");
		return s.toString();

	}

	public static String createTableWithConstraints(String tableName,
			String[] column, String[] columnType, String[] columnConstraints) {

		StringBuilder s = new StringBuilder("CREATE TABLE "
				+ " IF NOT EXISTS `" + tableName
				+ "` (`_id` integer primary key autoincrement");

		for (int i = 0, count = column.length; i < count; i++) {

			s.append(",`");
			s.append(column[i]);
			s.append("` ");
			s.append(columnType[i]);
			// A null constraint adds nothing, so entries may be null, but the array must be at
			// least as long as column.
			if (columnConstraints[i] != null) {
				s.append(" ");
				s.append(columnConstraints[i]);
			}
		}
		s.append(");");
		return s.toString();

	}

	public static String createTableFromColumns(String tableName,
			ArrayList<ColumnDef> columns) {

		StringBuilder s = new StringBuilder("CREATE TABLE "
				+ " IF NOT EXISTS `" + tableName
				+ "` (`_id` integer primary key autoincrement");

		for (ColumnDef columnDef : columns) {

			s.append(", `");
			s.append(columnDef.columnName);
			s.append("` ");
			s.append(columnDef.columnType);
			// A null columnExtra, as the two-argument ColumnDef constructor leaves it, adds
			// nothing after the type.
			if (columnDef.columnExtra != null) {
				s.append(" ");
				s.append(columnDef.columnExtra);
			}
		}
		s.append(");");
		return s.toString();

	}

}
