/*
 * Stores string values by key in the kvstore table through a KvStoreHelper. setContext must be
 * called first, because the helper is built only in release(). Until then dbHelper is null, and
 * each put, get and remove fails inside its try and is only logged. Errors never reach the caller;
 * get returns null instead.
 */
package com.evrovan.map.mobile.store;

import android.content.Context;
import android.database.Cursor;

import com.evrovan.map.mobile.common.Releasable;
import com.evrovan.map.mobile.common.Shutdownable;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

public class PreferenceStore implements Shutdownable, Releasable {
	private Context context;
	KvStoreHelper dbHelper;

	public void put(String key, String value) {
		try {
			// Each put inserts a new row and never replaces one, so the same key can build up
			// several rows.
			dbHelper.getWritableDatabase().execSQL("insert into kvstore(key,value,time) values (?,?,datetime('now'))",
					new Object[] { key, value });
			LogUtils2.debug("StoreService", "put success (key=" + key + ",value=" + value + ")");
		} catch (Throwable e) {
			LogUtils2.error("StoreService", "put failed (key=" + key + ",value=" + value + ")", e);
		}
	}

	public String get(String key) {
		Cursor cursor = null;
		String value = null;
		try {
			cursor = dbHelper.getReadableDatabase().rawQuery("select * from kvstore where key = ?", new String[] { key });
			// There is no ORDER BY, so when a key has several rows, the row read first is the one
			// SQLite returns first. The method returns null if the key is absent or the query
			// fails.
			if (cursor != null && cursor.moveToFirst()) {
				value = cursor.getString(cursor.getColumnIndex("value"));
				LogUtils2.debug("StoreService", "get success (key=" + key + ",value=" + value + ")");
			}
		} catch (Throwable e) {
			LogUtils2.error("StoreService", "get failed (key=" + key + ")", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return value;
	}

	public void remove(String key) {
		try {
			// Removes every row stored under the key.
			dbHelper.getWritableDatabase().execSQL("delete from kvstore where key = ?", new String[] { key });
			LogUtils2.debug("StoreService", "remove success (key=" + key + ")");
		} catch (Throwable e) {
			LogUtils2.error("StoreService", "remove failed (key=" + key + ")", e);
		}
	}

	public void setContext(Context ctx) {
		this.context = ctx;
		// Setting a context closes any current helper straight away and opens a fresh one on it.
		release();
	}

	@Override
	public void shutdown() {
		if (dbHelper != null) {
			// The reference is kept after close.
			dbHelper.close();
		}
	}

	@Override
	public void release() {
		if (context != null) {
			if (dbHelper != null) {
				dbHelper.close();
			}
			dbHelper = new KvStoreHelper(context);
		} else {
			// With no context, any existing helper is left as it was.
			LogUtils2.error("StoreService", "DBStore doInit failed context:null");
		}
	}
}
