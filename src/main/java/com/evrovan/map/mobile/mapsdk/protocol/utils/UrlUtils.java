package com.evrovan.map.mobile.mapsdk.protocol.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding for query parameters.
 */
public class UrlUtils {

    /**
     * UTF-8 URL encoding; null stays null.
     */
    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
