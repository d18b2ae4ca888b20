/*
 * Wraps the DBHelper database with the queries the app runs on scan_history and settings. open
 * must be called before any other method, because it creates the helper and the writable database
 * they all use; close releases it. History is trimmed after each insert, the query methods return
 * cursors the caller must close, and settings live in the row with _id 1.
 */
package com.elletor.qrreader.barcodescanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseAdapter {
	private DBHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;

	public DataBaseAdapter(Context context) {
		this.context = context;
	}

	public DataBaseAdapter open() throws SQLException {
		dbHelper = new DBHelper(context);
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public Cursor fetchAllTable1data() {
		return database.query("scan_history", new String[] { "_id",
				"scan_data", "time" }, null, null, null, null, null);
	}

	// delete the table
	public void deleteTable(String tablename) {
		database.execSQL("drop table if exists " + tablename + ";");
	}

	// add new table
	public void createIndividualTable(String query) {
		database.execSQL(query);
	}

	// create table1-row, keeping only the latest 100 ids
	public void createRow(String scan_data, Long time, String data1, Integer data2) {
		// After the insert, reads the largest _id and deletes rows more than 100 below it: with a
		// max of 250, rows below 150 go and 150 to 250 remain. The insert means MAX always has a
		// row to return.
		ContentValues initialValues = new ContentValues();
		initialValues.put("scan_data", scan_data);
		initialValues.put("time", time);
		initialValues.put("data1", data1);
		initialValues.put("data2", data2);
		database.insert("scan_history", null, initialValues);
		String query = "SELECT MAX(_id) AS max_id FROM scan_history";
		Cursor cursor = database.rawQuery(query, null);
		int id = 0;
		if (cursor.moveToFirst()) {
			do {
				id = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		id = id - 100;
		database.delete("scan_history", "_id < " + id, null);
	}

	// table1-row fetch
	public Cursor GetRow(Integer id) {
		String q = "SELECT * FROM scan_history WHERE _id = " + id + " limit 100";
		return database.rawQuery(q, null);
	}
	
	public Cursor SearchRow(String data) {
		// The text is bound as a parameter, so quotes in scanned data need no escaping; it returns
		// the _id of the newest matching row.
		String q = "SELECT _id FROM scan_history WHERE scan_data = ? ORDER BY time DESC limit 1";
		return database.rawQuery(q, new String[] { String.valueOf(data) });
	}
	
	public Cursor GetRowLast() {
		// Returns the two most recent rows by time.
		String q = "SELECT * FROM scan_history ORDER BY time DESC limit 2";
		return database.rawQuery(q, null);
	}
	
	// delete scans-row
	public void deleteScans() {
		database.delete("scan_history", null, null);
	}
	
	public Cursor getSettings() {
		String q = "SELECT * FROM settings WHERE _id = 1";
		return database.rawQuery(q, null);
	}
	
	public void insertSettings(){
		ContentValues initialValues = new ContentValues();	
        initialValues.put("data", MainActivity.settings);
        initialValues.put("_id", 1);
        database.insert("settings", null, initialValues);
	}
	
	public void updateSettings() {
		ContentValues initialValues = new ContentValues();
		// Writes MainActivity.settings followed by a fixed suffix into the single settings row.
		initialValues.put("data", MainActivity.settings+"0:1:0:1:0:1:0:1:0:0:0:0:0:0:0:0:0:0:0:0");
		database.update("settings", initialValues, "_id =" +1, null);
	}
	
	public void updateScan_data(Integer id, String scan_data, Long time){
		ContentValues initialValues = new ContentValues();
		initialValues.put("time", time);
		// Only time changes, which moves the row to the top of the time-ordered queries.
		database.update("scan_history", initialValues, "_id ='" + id + "' ", null);
	}

	// table1 - GetAllRows
	public Cursor GetAllRows(String str) {
		Cursor c = null;
		// Matches rows whose data1 contains str anywhere; returns null if the query throws an
		// SQLException.
		String q = "SELECT * FROM scan_history WHERE data1 LIKE '%' || ? || '%' ORDER BY time DESC limit 100";
		try {
			 c = database.rawQuery(q, new String[] { String.valueOf(str) });
		 } catch(SQLException sqle) {
			 
		 }

        return c;
	}

	public ContentValues createContentValues(String category,
			String summary, String description) {
		ContentValues values = new ContentValues();

		return values;
	}

}
