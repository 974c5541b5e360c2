/*
 * Keeps the app's local SQLite store of outgoing calls and sent text messages in two tables,
 * call_history and sms_history. Callers construct it with a file name and a version; the framework
 * runs onCreate on first open and onUpgrade when the version rises. The insert methods write rows,
 * and the get methods return cursors sorted newest first for the caller to walk and close. The
 * delete methods remove rows by date or empty a whole table.
 */
package com.cyvivio.mytelecom;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// call_history gets an autoincrement id so getCallData can order rows by insertion;
		// sms_history has no key, so rows with the same tdate cannot be told apart.
		db.execSQL("create table if not exists call_history(number varchar, date varchar, time varchar, duration varchar, type varchar, callId varchar,timeType INTEGER, id INTEGER PRIMARY KEY AUTOINCREMENT)");
		db.execSQL("create table if not exists sms_history(number varchar, tdate INTEGER, noofmessages varchar, status varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all stored history before the tables are recreated empty.
		db.execSQL("DROP TABLE IF EXISTS call_history");
		db.execSQL("DROP TABLE IF EXISTS sms_history");
		onCreate(db);
	}
	
	public boolean insertCallData(String number, String date, String time, String duration, String type, String callId, int timeType){
		// Only rows whose type is exactly "OUTGOING" are stored; any other type is skipped, yet
		// true is returned either way.
		if (type.compareTo("OUTGOING") == 0){
		SQLiteDatabase sdb = getWritableDatabase();
	    sdb.execSQL("insert into call_history (number, date, time, duration, type, callId, timeType) values(?, ?, ?, ?, ?, ?, ?)", new Object[]{number, date, time, duration, type, callId, timeType});}
	    return true;
	}

	public Cursor getCallData() {
		return getReadableDatabase().rawQuery("select * from call_history ORDER BY id DESC", null);
	}
	
	public void deleteCallTable() {
		// clean up the table
		SQLiteDatabase db = getWritableDatabase();		
		db.execSQL("delete from call_history");		
		// The table still exists after the delete, so this create-if-not-exists changes nothing.
		onCreate(db);
	}
	
	public boolean insertTextData(String number, long date, String noofmessages, String status) {
	    SQLiteDatabase sdb = getWritableDatabase();
	    // Values bind by column position: number, tdate, noofmessages, status.
	    sdb.execSQL("insert into sms_history values(?,?,?,?)", new Object[]{number, date, noofmessages, status});
	    return true;
	}
	
	public boolean deleteTextData(long date) {
	    SQLiteDatabase sdb = getWritableDatabase();
	    // Removes every row with this tdate, since the column is not unique.
	    sdb.execSQL("delete from sms_history where tdate="+date);
	    return true;
	}

	public Cursor getTextData() {
		// The first row has the latest tdate; processText relies on this to find the newest stored
		// message.
		return getReadableDatabase().rawQuery("select * from sms_history ORDER BY tdate DESC", null);
	}
	
	public void deleteTextTable() {
		// clean up the table
		SQLiteDatabase db = getWritableDatabase();		
		db.execSQL("delete from sms_history");		
		onCreate(db);
	}
}
