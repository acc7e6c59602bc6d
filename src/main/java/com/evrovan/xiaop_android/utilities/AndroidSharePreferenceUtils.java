/*
 * Static helpers for SharedPreferences reads and writes. Each write overload (save, remove, clear)
 * opens a fresh Editor, makes exactly one change and hands it to submit, which either commits
 * synchronously or applies asynchronously. Overloads without isAsync pass false, so they commit
 * and block. Read overloads without a default delegate to the three-argument form with a fixed
 * fallback: 0, 0.0f, false, an empty string, or null for string sets.
 */
package com.evrovan.xiaop_android.utilities;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * 使用本工具类进行sharedPreferences的存取操作
 *
 */
public final class AndroidSharePreferenceUtils {

	/*
	 * -----------------------------------------------------------------------
	 * ---------------------- 数据提交相关接口 SharedPreferences设计的目的是将数据以K-V的形式保存到XML文件中；
	 * 主要是采用EDIT方法来进行数据的保存；如save
	 * ，remove，clear方法中均需要明确的一个boolean类型的参数isAsync
	 * ,该参数表示本次数据保存的模式为同步还是异步； 同步模式：保存至SP的数据会立即写入到XML文件，但这个过程同时会阻塞其余操作；
	 * 异步模式：保存至SP的数据会立即更新到SP缓存对象中，但未必更新到实际的XML文件中（异步更新于文件，避免了阻塞操作，但可能保存失败：如意外退出）；
	 * 基于上述考虑，默认的方法名一般均为同步操作；
	 * -----------------------------------------------------------------------
	 * ----------------------
	 */

	/**
	 * SharedPreferences.Editor 数据提交；
	 *
	 * @param editor SharedPreferences编辑对象
	 * @param isAsync 是否异步提交；
	 * @return boolean
	 */
	public static boolean submit(@NonNull Editor editor, boolean isAsync) {
		// Starts true because apply() returns nothing; an asynchronous submit therefore always
		// reports success, even if the later disk write fails.
		boolean successed = true;
		if (isAsync) {
			// apply() updates the in-memory preferences at once and writes the file in the
			// background, so it does not block the caller.
			editor.apply();
		} else {
			// commit() writes on the calling thread and returns whether the write reached storage,
			// so only this path can report false.
			successed = editor.commit();
		}
		return (successed);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, int value) {
		// Delegates with isAsync false, so this call blocks until the value is committed; the
		// other short save overloads follow the same pattern.
		return save(spf, key, value, false);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, int value, boolean isAsync) {
		Editor editor = spf.edit().putInt(key, value);
		return submit(editor, isAsync);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, long value) {
		return save(spf, key, value, false);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, long value, boolean isAsync) {
		Editor editor = spf.edit().putLong(key, value);
		return submit(editor, isAsync);
	}

	public static boolean save(SharedPreferences spf, String key, float value) {
		return save(spf, key, value, false);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, float value, boolean isAsync) {
		Editor editor = spf.edit().putFloat(key, value);
		return submit(editor, isAsync);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, boolean value) {
		return save(spf, key, value, false);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, boolean value, boolean isAsync) {
		Editor editor = spf.edit().putBoolean(key, value);
		return submit(editor, isAsync);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, @Nullable String value) {
		return save(spf, key, value, false);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, @Nullable String value,
			boolean isAsync) {
		// Per the SharedPreferences contract, putString with a null value acts like remove for
		// this key; the same holds for putStringSet below.
		Editor editor = spf.edit().putString(key, value);
		return submit(editor, isAsync);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, @Nullable Set<String> values) {
		return save(spf, key, values, false);
	}

	public static boolean save(@NonNull SharedPreferences spf, @NonNull String key, @Nullable Set<String> values,
			boolean isAsync) {
		Editor editor = spf.edit().putStringSet(key, values);
		return submit(editor, isAsync);
	}

	public static boolean remove(@NonNull SharedPreferences spf, @NonNull String key) {
		return remove(spf, key, false);
	}

	public static boolean remove(@NonNull SharedPreferences spf, @NonNull String key, boolean isAsync) {
		Editor editor = spf.edit().remove(key);
		return submit(editor, isAsync);
	}

	public static boolean clear(@NonNull SharedPreferences spf) {
		return clear(spf, false);
	}

	public static boolean clear(@NonNull SharedPreferences spf, boolean isAsync) {
		// Clears every key in the file behind spf, not only keys written through this class.
		Editor editor = spf.edit().clear();
		return submit(editor, isAsync);
	}

	/*
	 * -----------------------------------------------------------------------
	 * ---------------------- 数据获取相关接口 SharedPreferences设计的目的是将数据以K-V的形式保存到XML文件中；
	 * 主要是采用get方法来获取的对应key的值，当然，需要提前保存至对应的SP,否则将获取到默认值；
	 * -----------------------------------------------------------------------
	 * ----------------------
	 */

	public static int getInt(@NonNull SharedPreferences spf, @NonNull String key) {
		// A missing key returns 0, which looks the same as a stored 0; use contains to tell them
		// apart.
		return getInt(spf, key, 0);
	}

	public static int getInt(@NonNull SharedPreferences spf, @NonNull String key, int defValue) {
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// instead of returning defValue.
		return spf.getInt(key, defValue);
	}

	public static long getLong(@NonNull SharedPreferences spf, @NonNull String key) {
		return getLong(spf, key, 0);
	}

	public static long getLong(@NonNull SharedPreferences spf, @NonNull String key, long defValue) {
		return spf.getLong(key, defValue);
	}

	public static float getFloat(@NonNull SharedPreferences spf, @NonNull String key) {
		return getFloat(spf, key, 0.0f);
	}

	public static float getFloat(@NonNull SharedPreferences spf, @NonNull String key, float defValue) {
		return spf.getFloat(key, defValue);
	}

	public static boolean getBoolean(@NonNull SharedPreferences spf, @NonNull String key) {
		return getBoolean(spf, key, false);
	}

	public static boolean getBoolean(@NonNull SharedPreferences spf, @NonNull String key, boolean defValue) {
		return spf.getBoolean(key, defValue);
	}

	public static String getString(@NonNull SharedPreferences spf, @NonNull String key) {
		// A missing key yields an empty string, not null, unlike getStringSet whose default is
		// null.
		return getString(spf, key, "");
	}

	public static String getString(@NonNull SharedPreferences spf, @NonNull String key, String defValue) {
		return spf.getString(key, defValue);
	}

	public static Set<String> getStringSet(@NonNull SharedPreferences spf, @NonNull String key) {
		// Default is null, so callers must null-check the result when the key may be absent.
		return getStringSet(spf, key, null);
	}

	public static Set<String> getStringSet(@NonNull SharedPreferences spf, @NonNull String key, Set<String> defValues) {
		// Per the SharedPreferences contract, the returned set must not be modified by the caller.
		return spf.getStringSet(key, defValues);
	}

	public static Map<String, ?> getAll(@NonNull SharedPreferences spf) {
		return spf.getAll();
	}

	public static boolean contains(@NonNull SharedPreferences spf, @NonNull String key) {
		return spf.contains(key);
	}

}
