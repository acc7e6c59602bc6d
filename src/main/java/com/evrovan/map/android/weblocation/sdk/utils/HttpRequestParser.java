package com.evrovan.map.android.weblocation.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of a request URI.
 */
public class HttpRequestParser {

    /** A request URI's path and decoded query parameters (the first of a repeated name wins). */
    public static class Request {
        private final String path;
        private final Map<String, String> params = new HashMap<String, String>();

        Request(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public String getParameter(String name) {
            return params.get(name);
        }
    }

    public static Request parse(String uri) {
        int q = uri.indexOf('?');
        Request r = new Request(q < 0 ? uri : uri.substring(0, q));
        if (q >= 0) {
            for (String pair : uri.substring(q + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!r.params.containsKey(name)) {
                    r.params.put(name, value);
                }
            }
        }
        return r;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
