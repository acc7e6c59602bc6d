package com.evrovan.map.android.weblocation.sdk.request;

/**
 * Reads one line of an HTTP request into a Request: the request line (method, URI) or a header
 * (Host, Accept, Referer).
 */
public class Parse {

    public static void parser(String line, Request request) {
        if (line == null) {
            return;
        }
        int colon = line.indexOf(':');
        String[] parts = line.trim().split(" ");
        if (request.method.isEmpty() && parts.length >= 2 && (colon < 0 || colon > line.indexOf(' '))) {
            request.method = parts[0];
            request.requestURI = parts[1];
            return;
        }
        if (colon > 0) {
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("Host")) {
                request.host = value;
            } else if (name.equalsIgnoreCase("Accept")) {
                request.accept = value;
            } else if (name.equalsIgnoreCase("Referer")) {
                request.referer = value;
            }
        }
    }
}
