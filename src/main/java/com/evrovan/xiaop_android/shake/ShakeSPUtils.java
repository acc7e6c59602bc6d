/*
 * Static accessors for shake-related preferences kept in two stores. The open-door key and its
 * timestamp are read and written in SP_XIAOP_VERSION. The shake-anywhere and shake-with-sound
 * flags live in SP_XIAOP and read as true when absent, so removing either one turns that behaviour
 * back on. ShakeManager reads both flags in updateShakeSettings. The static block runs once when
 * the class loads: if SP_XIAOP still holds the door key, that key and its timestamp are deleted
 * from SP_XIAOP. The getters only look in SP_XIAOP_VERSION, so this deletion does not affect what
 * they return.
 */
package com.evrovan.xiaop_android.shake;

import com.evrovan.xiaop_android.utilities.AndroidSharePreferenceUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

public final class ShakeSPUtils {

	private static final String KEY_OPENDOOR_KEY = "opendoor_key";
	private static final String KEY_OPENDOOR_KEY_TIME = "opendoor_timestamp";
	private static final String KEY_ISSHAKEANYWHERE = "shakeAnyWhere";
	private static final String KEY_ISSHAKEWITHSOUND = "shakeWithSound";
	static {
		if (XiaopSharedPreferencesHelper.SP_XIAOP.contains(KEY_OPENDOOR_KEY)) {
			AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP, KEY_OPENDOOR_KEY_TIME);
			AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP, KEY_OPENDOOR_KEY);
		}
	}

	public static String getOpenDoorKey() {
		return AndroidSharePreferenceUtils.getString(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, KEY_OPENDOOR_KEY);
	}

	public static boolean setOpenDoorKey(String opendoorkey) {
		return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, KEY_OPENDOOR_KEY, opendoorkey);
	}

	public static boolean removeOpenDoorKey() {
		return AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, KEY_OPENDOOR_KEY);
	}

	public static long getOpenDoorKeyTime() {
		return AndroidSharePreferenceUtils.getLong(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, KEY_OPENDOOR_KEY_TIME);
	}

	public static boolean setOpenDoorKeyTime(long timestamp) {
		return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, KEY_OPENDOOR_KEY_TIME, timestamp);
	}

	public static boolean removeOpenDoorKeyTime() {
		return AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, KEY_OPENDOOR_KEY_TIME);
	}

	public static boolean isShakeAnyWhere() {
		// Defaults to true when the key is missing.
		return AndroidSharePreferenceUtils.getBoolean(XiaopSharedPreferencesHelper.SP_XIAOP, KEY_ISSHAKEANYWHERE, true);
	}

	public static boolean saveShakeAnyWhere(boolean shakeAnyWhere) {
		return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP, KEY_ISSHAKEANYWHERE, shakeAnyWhere);
	}

	public static boolean removeShakeAnyWhere() {
		return AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP, KEY_ISSHAKEANYWHERE);
	}

	public static boolean isShakeWithSound() {
		// Defaults to true when the key is missing.
		return AndroidSharePreferenceUtils.getBoolean(XiaopSharedPreferencesHelper.SP_XIAOP, KEY_ISSHAKEWITHSOUND, true);

	}

	public static boolean saveShakeWithSound(boolean shakeWithSound) {
		return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP, KEY_ISSHAKEWITHSOUND, shakeWithSound);
	}

	public static boolean removeShakeWithSound() {
		return AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP, KEY_ISSHAKEWITHSOUND);
	}
}
