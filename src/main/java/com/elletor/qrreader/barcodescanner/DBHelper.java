/*
 * Opens or creates the SQLite database holding the scan history table and a settings table.
 * onCreate runs both create statements; onUpgrade drops only scan_history and reruns them, and
 * because the settings statement uses "if not exists" the stored settings survive a version
 * change.
 */
package com.elletor.qrreader.barcodescanner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	// database version
	private static final int DATABASE_VERSION = 1;

	// Database name
	private static final String DATABASE_NAME = "RALOCODB";

	// table1
	private static final String Table1 = "create table if not exists scan_history(_id integer primary key autoincrement, scan_data text not null,data1 text null,data2 integer not null,time text not null);";

	//table2
	private static final String Table2 = "create table if not exists settings(_id integer, data text not null);";
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Table1);
		db.execSQL(Table2);
	}

	// upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS scan_history");
		onCreate(db);
	}
	
	/**
	 * Removes the whole database file, using the same name the constructor passes.
	 */
	public boolean deleteDatabase(Context context) {
	    return context.deleteDatabase("RALOCODB");
	}
}
