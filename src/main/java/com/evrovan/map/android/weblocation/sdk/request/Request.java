package com.evrovan.map.android.weblocation.sdk.request;

/**
 * The parts of an HTTP request the web-location server reads; unset parts are "".
 */
public class Request {
    String method = "";
    String requestURI = "";
    String host = "";
    String accept = "";
    String referer = "";

    public String getMethod() {
        return method;
    }

    public String getRequestURI() {
        return requestURI;
    }

    public String getHost() {
        return host;
    }

    public String getAccept() {
        return accept;
    }

    public String getReferer() {
        return referer;
    }
}
