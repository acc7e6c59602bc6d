package com.evrovan.map.android.weblocation.sdk.config;

import android.content.Context;

import com.evrovan.map.android.weblocation.sdk.utils.SysUtils;

/**
 * Start-up of the web-location SDK: keeps the application context.
 */
public class CompileConfig {

    public static void init(Context context) {
        SysUtils.setContext(context);
    }
}
