package com.evrovan.map.android.weblocation.sdk.utils;

/**
 * Empty checks of the web-location SDK.
 */
public class NullUtils {

    /**
     * Null, or an empty or "null" text.
     */
    public static boolean isNull(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof String) {
            String s = ((String) o).trim();
            return s.isEmpty() || "null".equalsIgnoreCase(s);
        }
        return false;
    }
}
