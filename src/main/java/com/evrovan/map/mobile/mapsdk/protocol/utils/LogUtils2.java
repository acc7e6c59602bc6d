package com.evrovan.map.mobile.mapsdk.protocol.utils;

import android.util.Log;

/**
 * SDK logger. debug, info and log only print in debug mode (Global.debugMode via setDebug);
 * warnings and errors always print.
 */
public class LogUtils2 {
    private static boolean debug = false;

    public static void setDebug(boolean d) {
        debug = d;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.v(tag, msg);
        }
    }

    public static void print(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
