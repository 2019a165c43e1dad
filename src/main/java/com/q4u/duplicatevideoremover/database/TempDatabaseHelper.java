/*
 * Keeps a second, separate table of video rows (name, path, hash), db_video_temp, in its own
 * database file beside DatabaseHelper's file on external storage. Its methods mirror that
 * helper's: one shared instance, with clear, insert, read-all, update-by-id and delete-by-id each
 * run against the writable database. It differs in two ways. doesDatabaseExist checks for the file
 * on disk without opening it, and a version bump drops and rebuilds the table.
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

public class TempDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Same folder as DatabaseHelper, so both database files sit side by side.
	 */
	private static final String FILE_DIR = "Duplicate Video Cleaner";
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "duplicate_file_db_temp";
	private static TempDatabaseHelper instance;

	/**
	 * Lazily creates one shared helper of db_video_temp.
	 */
	public static synchronized TempDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new TempDatabaseHelper(context);
		}
		return instance;
	}
	public TempDatabaseHelper(Context context) {
		// The full path makes SQLiteOpenHelper place the file in that folder; mkdirs runs before
		// any call opens the database.
		super(context, Environment.getExternalStorageDirectory() + File.separator + FILE_DIR + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
		new File(Environment.getExternalStorageDirectory(), FILE_DIR).mkdirs();
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("TempDatabaseHelper.onCreate");
		String createVideoTable = "CREATE TABLE db_video_temp"
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "filename TEXT"
				+",filepath TEXT"
				+",md5hash TEXT)";
		db.execSQL(createVideoTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping the table discards all stored rows; onCreate then rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS db_video_temp");

		// Create tables again
		onCreate(db);
	}

	public boolean doesDatabaseExist(Context context) {
		// The name given to the constructor is the file's full path on external storage.
		File dbFile = new File(getDatabaseName());
		// exists() does not open the database, so this can be false before any other method here
		// runs; each of those methods calls getWritableDatabase, which creates the file.
		return dbFile.exists();
	}

	public void deleteDatabaseForVideo() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row while keeping the table.
		db.delete("db_video_temp", null, null);
		System.out.println("TempDatabaseHelper.deleteDatabaseForVideo db table deleted");
	}

	public long insertValue(String filename,String filepath,String md5hash){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("filename", filename);
		values.put("filepath", filepath);
		values.put("md5hash", md5hash);
		// Returns the new row id, or -1 on failure.
		return db.insert("db_video_temp", null, values);
	}

	public List<ModelDB> getAllFiles() {
		List<ModelDB> fileList = new ArrayList<>();

		SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM db_video_temp" ;

		Cursor c = db.rawQuery(selectQuery, null);

		// An empty table skips the loop and yields an empty list.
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
		// Updates only the row with the model's id; the return value counts the rows changed, 0
		// when none match.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("filename", modelDB.getName());
		values.put("filepath", modelDB.getPath());
		values.put("md5hash", modelDB.getMd5hash());

		// updating row
		return db.update("db_video_temp", values, "id = ?", new String[] { String.valueOf(modelDB.getId()) });
	}

	/*
	 * Deleting a row
	 */
	public void deleteDB(ModelDB modelDB) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes at most the one row whose id matches.
		db.delete("db_video_temp", "id = ?", new String[] { String.valueOf(modelDB.getId()) });
	}
}
