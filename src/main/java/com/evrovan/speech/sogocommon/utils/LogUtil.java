package com.evrovan.speech.sogocommon.utils;

import android.util.Log;

public class LogUtil {
    public static boolean debugable = false;

    public static void i(String tag, String msg) {
        if (debugable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Debug notes meant for a toast; written to the log. */
    public static void toast(String msg) {
        i("speech-toast", msg);
    }
}
