package com.evrovan.map.android.weblocation.sdk.utils;

import android.util.Log;

/**
 * Logging of the web-location SDK.
 */
public class SogouMapLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
