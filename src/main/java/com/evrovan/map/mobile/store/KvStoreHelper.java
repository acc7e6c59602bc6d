/*
 * Opens the app's SQLite database and defines its schema. There is a key-value text table indexed
 * on key and on time, a blob table with unique keys, and a log table with the same columns as the
 * key-value table.
 */
package com.evrovan.map.mobile.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class KvStoreHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "com.evrovan.map.mobile.android.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
	 * is opened.
	 */
	private static final int DB_VERSION = 5;

	public KvStoreHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists kvstore(key TEXT,value TEXT,time DATETIME)");
		db.execSQL("create index if not exists kvsoreIndex on kvstore(key)");
		db.execSQL("create index if not exists kvsoreTimeIndex on kvstore(time)");

		// Only this table has a UNIQUE key, so the two text tables can hold several rows for the
		// same key.
		db.execSQL("create table if not exists blob_store_table(key TEXT UNIQUE,value BLOB,time DATETIME)");

		db.execSQL("create table if not exists logstore(key TEXT,value TEXT,time DATETIME)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading to version 5 only adds the logstore table; any other change drops and recreates all tables.
		if (newVersion == DB_VERSION && oldVersion < newVersion) {
			db.execSQL("create table if not exists logstore(key TEXT,value TEXT,time DATETIME)");
		} else {
			// This path deletes every stored row. onCreate then rebuilds the tables and indexes
			// empty.
			db.execSQL("DROP INDEX IF EXISTS kvsoreTimeIndex");
			db.execSQL("DROP INDEX IF EXISTS kvsoreIndex");
			db.execSQL("DROP TABLE IF EXISTS kvstore");
			db.execSQL("DROP TABLE IF EXISTS blob_store_table");
			db.execSQL("DROP TABLE IF EXISTS logstore");
			onCreate(db);
		}
	}
}
