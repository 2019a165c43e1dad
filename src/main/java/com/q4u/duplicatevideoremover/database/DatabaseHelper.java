/*
 * Stores one row per video (file name, path and hash) in a SQLite table, db_video, whose file sits
 * in a folder on external storage rather than in app-private storage. A single shared instance
 * comes from getInstance. Each method opens the writable database and runs one statement. Callers
 * can empty the table, insert rows, read every row into ModelDB objects, and update or delete a
 * row by its id.
 */
package com.q4u.duplicatevideoremover.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Folder under the external storage root that holds the database file; the constructor creates
	 * it.
	 */
	private static final String FILE_DIR = "Duplicate Video Cleaner";
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "duplicate_file_db";
	/**
	 * Set on the first getInstance call and reused afterwards, whatever Context later callers
	 * pass.
	 */
	private static DatabaseHelper instance;


	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}
	public DatabaseHelper(Context context) {
		// Passing a full path instead of a bare name makes SQLiteOpenHelper open the file at that
		// path; the folder is created here, before the first getWritableDatabase call actually
		// opens the file.
		super(context, Environment.getExternalStorageDirectory() + File.separator + FILE_DIR + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
		new File(Environment.getExternalStorageDirectory(), FILE_DIR).mkdirs();
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		// SQLite assigns id; the other three columns have no constraints, so they may hold null or
		// repeated values.
		String createVideoTable = "CREATE TABLE db_video"
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "filename TEXT"
				+",filepath TEXT"
				+",md5hash TEXT)";
		db.execSQL(createVideoTable);
	}

	public void deleteDatabaseForVideo() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row but keeps the table and its schema.
		db.delete("db_video", null, null);
		System.out.println("DatabaseHelper.deleteDatabaseForVideo db table deleted");

	}

	public long insertValue(String filename,String filepath,String md5hash){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("filename", filename);
		values.put("filepath", filepath);
		values.put("md5hash", md5hash);
		// Returns the new row id, or -1 if the insert fails.
		return db.insert("db_video", null, values);
	}

	public List<ModelDB> getAllFiles() {
		List<ModelDB> fileList = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM db_video" ;

		Cursor c = db.rawQuery(selectQuery, null);

		// moveToFirst is false for an empty table, so an empty list is returned.
		if (c.moveToFirst()) {
			do {
				ModelDB modelDB = new ModelDB();
				modelDB.setId(c.getInt(c.getColumnIndex("id")));
				modelDB.setName(c.getString(c.getColumnIndex("filename")));
				System.out.println("DatabaseHelper.getAllFiles=filepath");
				modelDB.setPath(c.getString(c.getColumnIndex("filepath")));
				modelDB.setMd5hash(c.getString(c.getColumnIndex("md5hash")));

				fileList.add(modelDB);
			} while (c.moveToNext());
		}
		c.close();
		return fileList;
	}

	/*
	 * Updating DB
	 */
	public int updateDB(ModelDB modelDB) {
		// Matches on id only and returns the number of rows changed, which is 0 when no row has
		// that id.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("filename", modelDB.getName());
		values.put("filepath", modelDB.getPath());
		values.put("md5hash", modelDB.getMd5hash());

		// updating row
		return db.update("db_video", values, "id = ?", new String[] { String.valueOf(modelDB.getId()) });
	}

	/*
	 * Deleting a row
	 */
	public void deleteDB(ModelDB modelDB) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes only the row whose id matches; an unknown id leaves the table unchanged.
		db.delete("db_video", "id = ?", new String[] { String.valueOf(modelDB.getId()) });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
