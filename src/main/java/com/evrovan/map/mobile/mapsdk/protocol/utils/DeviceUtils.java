package com.evrovan.map.mobile.mapsdk.protocol.utils;

/**
 * Base of DeviceUtils2.
 */
public class DeviceUtils {

    /**
     * Makes a service URL ready for query parameters to be appended: trimmed, ending in '?' or
     * '&'. Null stays null.
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.endsWith("?") || url.endsWith("&")) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?");
    }
}
