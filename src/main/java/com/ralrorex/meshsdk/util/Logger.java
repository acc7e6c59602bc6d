/*
 * A static logging front that forwards d, i and e calls to a replaceable ILogCallback. The default
 * callback, installed by the static initializer, prefixes tags with "MeshSDK.", drops messages
 * below logLevel and writes to android.util.Log. The level filter and the prefix live only in that
 * default callback, so a callback installed through setLogCallBack receives every call unfiltered
 * and with its raw tag.
 */
package com.ralrorex.meshsdk.util;

import android.util.Log;

import com.ralrorex.meshsdk.ILogCallback;

public class Logger {
    public static final int LEVEL_DEBUG = 0;
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_ERROR = 2;
    public static final int LEVEL_NONE = 3;

    private static final String SDK_TAG = "MeshSDK.";
    /**
     * Levels are ordered, and a message passes when logLevel is at or below the message's level.
     * For example, LEVEL_INFO (1) keeps info and error but drops debug. LEVEL_NONE (3) is above
     * every level, so the default callback prints nothing.
     */
    private static int logLevel = LEVEL_DEBUG;

    private static ILogCallback logCallBack = null;

    static {
        logCallBack = new ILogCallback() {
            @Override
            public void logD(String tag, String message) {
                if (logLevel <= LEVEL_DEBUG) {
                    tag = initTag(tag);
                    Log.d(tag, message);
                }
            }

            @Override
            public void logI(String tag, String message) {
                if (logLevel <= LEVEL_INFO) {
                    tag = initTag(tag);
                    Log.i(tag, message);
                }
            }

            @Override
            public void logE(String tag, String message, Throwable e) {
                if (logLevel <= LEVEL_ERROR) {
                    tag = initTag(tag);
                    // The throwable is appended using its toString, so the two-argument e() logs
                    // ",e=null", and no stack trace is written.
                    Log.e(tag, message + ",e=" + e);
                }
            }
        };
    }

    private Logger() {

    }

    public static void d(String tag, String message) {
        if (logCallBack != null) {
            logCallBack.logD(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (logCallBack != null) {
            logCallBack.logI(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (logCallBack != null) {
            logCallBack.logE(tag, message, null);
        }
    }

    public static void e(String tag, String message, Throwable e) {
        if (logCallBack != null) {
            logCallBack.logE(tag, message, e);
        }
    }

    public static void setLogLevel(int logLevel) {
        Logger.logLevel = logLevel;
    }

    public static void setLogCallBack(ILogCallback logCallBack) {
        // A null argument is ignored and the current callback stays in place. Once the default
        // callback is replaced, nothing here can reinstall it.
        if (logCallBack != null) {
            Logger.logCallBack = logCallBack;
        }
    }

    private static String initTag(String tag) {
        // For example, tag "Scan" becomes "MeshSDK.Scan".
        return SDK_TAG + tag;
    }
}
