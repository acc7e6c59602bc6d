package com.evrovan.map.android.weblocation.sdk.config;

/**
 * Switches of the web-location SDK.
 */
public class Global {
    /** Answer only pages on the referer white list (SafeManager). */
    public static boolean NEED_VERIFY = true;
}
