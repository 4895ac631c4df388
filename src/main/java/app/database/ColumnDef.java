/*
 * Holds one table column's name, SQL type and optional extra clause; the two-argument constructor
 * leaves the extra null.
 */
package app.database;

public class ColumnDef {

	public String columnName;
	public String columnType;
	public String columnExtra;

	public ColumnDef(String n, String t, String e) {
		this.columnName = n;
		this.columnType = t;
		this.columnExtra = e;
	}

	public ColumnDef(String n, String t) {
		this.columnName = n;
		this.columnType = t;
	}

}
