/*
 * Creates and hands out the app's single SQLite database, peiniang.db at schema version 1, through
 * a lazily built singleton. SQLiteOpenHelper calls onCreate when the file does not yet exist,
 * which builds two tables: carServiceClick for per-id, per-city click counts and
 * businessPhoneTable for business call records.
 */
package com.branevel.peiniang.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static DatabaseHelper instance;
	
	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * synchronized ensures that concurrent first calls build only one helper, and later calls
	 * ignore the context they pass and reuse the first one.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The version is 1, so SQLiteOpenHelper runs onUpgrade only once this number is
			// raised.
			instance = new DatabaseHelper(context, "peiniang.db", null, 1);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The _id column is the row key, while id holds the text identifier, so the same id can
		// repeat across rows, for example once per city.
		db.execSQL("create table carServiceClick ("
				+ "_id integer primary key autoincrement,"
				+ "id text,"
				+ "city text, "
				+ "clickCount integer)");
		// Holds one row per business call record, with time kept as text and callCount as an
		// integer.
		db.execSQL("create table businessPhoneTable ("
		    	+ "_id integer primary key autoincrement,"
		        + "brandId text,"
	            + "businessId text, "
				+ "brandName text,"
				+ "name text, "
				+ "phone text,"
				+ "sort ingeger,"
				+ "authentication text, "
				+ "province text, "
				+ "city text, "
				+ "time text,"
				+ "callCount integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
