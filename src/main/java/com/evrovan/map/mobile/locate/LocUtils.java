/*
 * Holds static settings shared across the locate package: the map-match data path, the map-app
 * flag and the network map-match switch. It also holds a shared ILogger that every upload call
 * goes through. While sLogger is null, each upload method does nothing and getSensorInfo returns
 * null.
 */
package com.evrovan.map.mobile.locate;

import android.os.SystemClock;

import com.evrovan.map.mobile.location.SGLocationManager;
import com.evrovan.map.mobile.location.putil;

public class LocUtils {
	public static String getMMPath() {
		return mMmPath;
	}

	public static void setMMPath(String mmPath) {
		mMmPath = mmPath;
	}

	static boolean mIsMapApp = false;
	public static boolean isMapApp() {
		return mIsMapApp;
	}

	public static void setMapApp(boolean isMapApp) {
		LocUtils.mIsMapApp = isMapApp;
	}

	public static boolean isEnableNetMM() {
		return mIsNetMM;
	}

	/**
	 * Before storing the new value, logs it through putil.LogUtil at level 4 under the "upload"
	 * tag, together with the session id and the elapsed-realtime milliseconds. Enabling ends the
	 * message with 1; disabling ends it with 0.
	 */
	public static void enableNetMM(boolean enabled) {
		int enable = enabled ? 1 : 0;
		String tmp = String
				.format("mid=9&s=%d|%d&msg=netmm.set: %d",
						SGLocationManager.SessionId, SystemClock.elapsedRealtime(), enable);
		putil.LogUtil.log(4, "upload", tmp);
		mIsNetMM = enabled;
	}

	public static void upload(String upload) {
		if (null != sLogger) {
			sLogger.log(false, upload);
		}
	}

	/**
	 * Same as upload, but passes sync=true to the logger.
	 */
	public static void uploadNow(String upload) {
		if (null != sLogger) {
			sLogger.log(true, upload);
		}
	}

	public static void uploadMapMatch(String upload) {
		if (null != sLogger) {
			sLogger.logMapMatch(false, upload);
		}
	}

	static IHttpProvider sProvider = null;
	static ILogger sLogger = null;
	/**
	 * Default map-match path until setMMPath replaces it.
	 */
	static String mMmPath = "/sdcard/RoadNet";
	static boolean mIsNetMM = false;

	public static String getSensorInfo() {
		return sLogger != null ? sLogger.getSensorInfo() : null;
	}
}
