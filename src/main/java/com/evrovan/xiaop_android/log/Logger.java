/*
 * Sends tagged messages to Android logcat and, when saving is on, also to PLog files in a logs
 * folder under the download directory. The static initializer decides whether saving is on once,
 * when the class loads. It uses the xpdebug module switch, a stored preference, or the user's
 * savelog setting, and it deletes the log path when saving is off. PLog is set up lazily on the
 * first recorded message, so loading the class alone creates no file logger.
 */
package com.evrovan.xiaop_android.log;

import android.content.Context;
import android.util.Log;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.peltatra.plog.core.PLog;

import java.io.File;

public class Logger {
	public static boolean SAVE_LOG_ABLE = true;
	public static final String path = FilePathUtils.getDownloadDir()
			.getAbsolutePath()
			+ File.separator + "logs";
	private static final String SDK_TAG = "Xiaop.";
	private static volatile Context context;
	private static int logLevel = Log.DEBUG;
	private static boolean saveLog = false;
	private static boolean pLogInit = false;

	static {
		// SAVE_LOG_ABLE is read only here, so changing it after the class has loaded has no
		// effect.
		saveLog = SAVE_LOG_ABLE && ModuleConfigUtils.isModuleOpen("xpdebug");
		if (saveLog) {
			// On the first run the per-user preference is copied into shared preferences, and
			// later loads read that stored copy; without a uid, saving stays off.
			if (!XiaopSharedPreferencesHelper.containLogSave()) {
				saveLog = GlobalVars.isEmptyUid() ? false : KeyValuePair.getPreferBoolean("savelog", false);
				XiaopSharedPreferencesHelper.saveLogSave(saveLog);
			} else {
				saveLog = XiaopSharedPreferencesHelper.getLogSave(false);
			}
		}

		if (!saveLog) {
			FileUtils.deleteFile(path, true);
		}

		context = XiaopApp.getInstance().getApplication().getApplicationContext();
	}

	private Logger() {
	}

	/**
	 * Synchronized and guarded by pLogInit, so concurrent first records configure PLog exactly
	 * once.
	 */
	private static synchronized void initPLog() {
		if (!pLogInit) {
			PLog.Config config = new PLog.Config.Builder(XiaopApp.getInstance().getApplication())
					.logDir(path)
					.logcatDebugLevel(1)
					.recordDebugLevel(1)
					.fileSizeLimitDay(15)
					.overdueDay(5)// 五天过期
					.cipherKey("YOUR_LOG_CIPHER_KEY")
					.build();
			PLog.init(config);
			pLogInit = true;
		}
	}

	/**
	 * An exception from setup or writing is passed to SogouPlus.onException and swallowed, so a
	 * failed write does not reach the caller.
	 */
	public static void record(String tag, String msg) {
		if (saveLog) {
			try {
				initPLog();
				PLog.record(tag, msg);
			} catch (Exception e) {
				SogouPlus.onException(e);
			}
		}
	}

	public static void recordSync(String tag, String msg) {
		if (saveLog) {
			try {
				initPLog();
				PLog.recordSync(tag, msg);
			} catch (Exception e) {
				SogouPlus.onException(e);
			}
		}
	}

	public static void d(String tag, String msg) {
		// Android's levels rise from DEBUG to ERROR, so with the default DEBUG all three methods
		// print; after setLogLevel(Log.INFO) this check fails and d prints nothing.
		if (logLevel <= Log.DEBUG) {
			tag = initTag(tag);
			Log.d(tag, msg);
			record(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (logLevel <= Log.INFO) {
			tag = initTag(tag);
			Log.i(tag, msg);
			record(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (logLevel <= Log.ERROR) {
			tag = initTag(tag);
			Log.e(tag, msg);
			record(tag, msg);
		}
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	private static String initTag(String tag) {
		return SDK_TAG + tag;
	}

	/**
	 * Switches file recording at runtime only; it neither stores the choice nor deletes existing
	 * logs.
	 */
	public static void setSaveLog(boolean saveLog) {
		Logger.saveLog = saveLog;
	}

}
