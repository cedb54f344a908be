/*
 * Reads the name column of the s_location table from a SQLite file opened read-only at
 * fileDir/name. listChildNames returns the names whose parent and type match, or null if the
 * database is closed, and close releases the file.
 */
package com.branevel.peiniang.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocationDao {
	private SQLiteDatabase database;
	private String tableName = "s_location";

	public LocationDao(File fileDir, String name) {
		String fileName = fileDir.getAbsolutePath() + "/" + name;
		database = SQLiteDatabase.openDatabase(fileName, null,
				SQLiteDatabase.OPEN_READONLY);
		System.out.println();
	}

	public List<String> listChildNames(String parent, int type) {
		List<String> list = null;
		if (database.isOpen()) {
			list = new ArrayList<String>();
			// type is passed as its decimal string. With no ORDER BY given, names come back in
			// SQLite's unspecified order.
			Cursor cursor = database.query(tableName, new String[] { "name" },
					"parent=? and type=?", new String[] { parent, type + "" },
					null, null, null);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
			cursor.close();
		}
		return list;
	}
	
	public void close(){
		database.close();
	}
}
