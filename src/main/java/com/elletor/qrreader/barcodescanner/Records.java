/*
 * Opens or creates a private SQLite database and keeps a scan_history table with an autoincrement
 * _id, scan text and time. The constructor creates the table if missing, so the other methods work
 * right after construction. Rows are inserted, and also updated or deleted by _id; GetAllRows
 * returns a cursor over every row. The caller owns the connection and must call close when done.
 */
package com.elletor.qrreader.barcodescanner;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

public class Records extends Activity
{
    //Variable names
    public String time="time";
    /**
     * Column names are held as fields and used both as ContentValues keys and query columns.
     */
    public String scan_data="scan_data"; 

    //Database and table names
    private static final String DATABASE_NAME = "RALOCO";
    private static final String DATABASE_TABLE = "scan_history";

    //Database Create version
    private static final int DATABASE_VERSION = 1;

    //Database Create Query
     private static final String DATABASE_CREATE = "create table if not exists "+DATABASE_TABLE+"(_id integer primary key autoincrement, scan_data text not null,time text not null);";

    //Database object 
    private SQLiteDatabase db;

    //Constructor method
    public Records(Context ctx)
    {
        db=ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // "if not exists" makes this harmless on every construction.
        db.execSQL(DATABASE_CREATE);
    }

    //On Create Method
    public void onCreate(Bundle savedInstanceState,Context ctx) 
    {
        // An ordinary two-argument method, not the Activity callback; it only reopens the
        // database.
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    //Method to create database
    public void createDb(Context ctx)
    {
        db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    //Method to close db
    public void close()
    {
        db.close();
    }

    //Method to insert row
    public void createRow(String scanText, Integer timeValue)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(scan_data, scanText);
        // The time column has TEXT affinity, so SQLite stores this integer as text.
        initialValues.put(time, timeValue);
        db.insert(DATABASE_TABLE, null, initialValues);
    }

    //Method to delete row
    public void deleteRow(long rowId) 
    {
         // The id is concatenated into the WHERE clause; an id with no row deletes nothing.
         db.delete(DATABASE_TABLE, "_id=" + rowId, null);
    }

    //Method to Update row
    public void updateRow(long rowId, String scanText, String timeValue )
    {
           ContentValues args = new ContentValues();
           args.put(scan_data, scanText);
           args.put(time, timeValue);

           // Unlike createRow, the time arrives here as a String.
           db.update(DATABASE_TABLE, args, "_id=" + rowId,null);
    }

    //Method to retrieve all rows
    public Cursor GetAllRows()
    {
        Cursor mCursor=null;
        try
        {
           // All columns, no filter or order; if the query throws SQLException the cursor stays
           // null, so callers must check for null.
           mCursor = db.query(DATABASE_TABLE,new String[] { "_id",scan_data,time }, 
                   null, 
                   null, 
                   null, 
                   null, 
                   null);
        }
        catch(SQLException e)
        {

        }
        return mCursor;
    }

    //Inner class for row   
    class Row
    {
        /**
         * Fields mirror the table's three columns.
         */
        public Integer time;
        public String scan_data;
        public long _Id;
    }

}
