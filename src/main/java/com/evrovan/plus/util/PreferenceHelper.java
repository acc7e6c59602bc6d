/*
 * Keeps one private SharedPreferences file per process, opened lazily on first use, and offers
 * typed put, get and remove helpers on it. Single-key writes use commit, while putAll writes the
 * whole map through one editor. The sgId and userId values go through encrypt and decrypt. On
 * write, a value is AES-encrypted by AesUtil and tagged with a text prefix. On read, the tag tells
 * decrypt whether to strip it and decrypt, so untagged text is returned as it was stored.
 */
package com.evrovan.plus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.evrovan.plus.encrypt.AesUtil;

import java.util.Map;

/**
 * SharedPreferences的操作类
 */
public class PreferenceHelper {

	/**
	 * The cached handle that every helper uses; it is set only once, inside getPreferences, while
	 * the class lock is held.
	 */
	private static SharedPreferences preferences = null;

	/**
	 * Synchronized so that concurrent first calls open the file only once. The first caller's
	 * Context opens it, and Contexts passed on later calls are ignored.
	 */
	public static synchronized SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			preferences = openPreferences(context, "SOGOUPLUS_CONFIG");
		}
		return preferences;
	}

	/**
	 * 打开sharedPreference
	 */
	public static SharedPreferences openPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "ENCRYPT_" followed by the AES output, or the input unchanged when AesUtil returns
	 * empty. decrypt relies on that prefix to tell the two cases apart.
	 */
	private static String encrypt(String s) {
		LogUtils.d("PreferenceHelper", "plus encrypt,s=" + s);
		
		String result = AesUtil.encryptAES(s);
		if (!TextUtils.isEmpty(result)) {
			return "ENCRYPT_" + result;
		} else {
			return s;
		}
	}

	public static void putLong(Context context, String key, long value) {
		SharedPreferences sp = getPreferences(context);
		// commit writes synchronously on the calling thread.
		sp.edit().putLong(key, value).commit();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences sp = getPreferences(context);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * A null or empty map does nothing. Entries whose value is null or of an unlisted type, such
	 * as Double, are skipped without error.
	 */
	public static void putAll(Context context, Map<String, Object> m) {
		if (m != null && m.size() > 0) {
			SharedPreferences sp = getPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
			for (String k : m.keySet()) {
				Object v = m.get(k);
				if (v instanceof String) {
					editor.putString(k, (String) v);
				} else if (v instanceof Long) {
					editor.putLong(k, (Long) v);
				} else if (v instanceof Integer) {
					editor.putInt(k, (Integer) v);
				} else if (v instanceof Boolean) {
					editor.putBoolean(k, (Boolean) v);
				} else if (v instanceof Float) {
					editor.putFloat(k, (Float) v);
				} 
			}
			// apply exists from API 9 and queues the write asynchronously; older devices fall back
			// to the blocking commit.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
				editor.apply();
			}else{
				editor.commit();
			}
		}
	}

	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences sp = getPreferences(context);
		return sp.getLong(key, defValue);
	}

	public static SharedPreferences.Editor edit(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.edit();
	}

	public static String getString(Context context, String key, String value) {
		SharedPreferences sp = getPreferences(context);
		return sp.getString(key, value);
	}

	/**
	 * Example: "ENCRYPT_xyz" is passed to decryptAES as "xyz". If that yields empty, the original
	 * "ENCRYPT_xyz" is returned. Null, empty and unprefixed values come back unchanged.
	 */
	private static String decrypt(String s) {
		LogUtils.d("PreferenceHelper", "plus decrypt,s=" + s);
		if (!TextUtils.isEmpty(s)) {
			if (s.startsWith("ENCRYPT_")) {
				String result = AesUtil.decryptAES(s.substring("ENCRYPT_".length()));
				LogUtils.d("PreferenceHelper", "plus decrypt,result=" + result);
				if (!TextUtils.isEmpty(result)) {
					return result;
				} else {
					return s;
				}
			} else {
				return s;
			}
		} else {
			return s;
		}
	}

	public static void remove(Context context, String key) {
		SharedPreferences sp = getPreferences(context);
		sp.edit().remove(key).commit();
	}

	/**
	 * Returns "" for a null context. When the key is absent, the default "" passes through decrypt
	 * unchanged.
	 */
	public static String getSgId(Context context) {
		if (context == null) {
			return "";
		}
		String sgId_encrypt = getString(context, "sgId", "");
		return decrypt(sgId_encrypt);
	}

	/**
	 * Returns true whenever the context is non-null; the commit result is not checked.
	 */
	public static boolean setSgId(Context context, String s) {
		if (context == null) {
			return false;
		}
		String encrypt = encrypt(s);
		putString(context, "sgId", encrypt);
		return true;
	}

	public static boolean removeSgId(Context context) {
		if (context == null) {
			return false;
		}
		remove(context, "sgId");
		return true;
	}

	public static boolean setUserId(Context context, String s) {
		if (context == null) {
			return false;
		}
		String encrypt = encrypt(s);
		putString(context, "userId", encrypt);
		return true;
	}
	
	public static String getUserId(Context context) {
		if (context == null) {
			return "";
		}
		String userId_encrypt = getString(context, "userId", "");
		return decrypt(userId_encrypt);
	}

	public static boolean removeUserId(Context context) {
		if (context == null) {
			return false;
		}
		remove(context, "userId");
		return true;
	}
}
