package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;

/**
 * Request for a short URL: what it points to, the request and reply text to restore it from, and
 * the page it was made on.
 */
public class TinyQueryParams extends AbstractQueryParams {
    private static final long serialVersionUID = 1L;

    private final TinyContentType tinyContentType;
    private final String type;
    private final String tinyRequest;
    private final String response;
    private final String fromurl;
    private final String tinyUrlPreFix;

    public TinyQueryParams(TinyContentType tinyContentType, String type, String tinyRequest, String response,
            String fromurl, String tinyUrlPreFix) {
        this.tinyContentType = tinyContentType;
        this.type = type;
        this.tinyRequest = tinyRequest;
        this.response = response;
        this.fromurl = fromurl;
        this.tinyUrlPreFix = tinyUrlPreFix;
    }

    public TinyContentType getTinyContentType() {
        return tinyContentType;
    }

    public String getType() {
        return type;
    }

    public String getTinyRequest() {
        return tinyRequest;
    }

    public String getResponse() {
        return response;
    }

    public String getFromurl() {
        return fromurl;
    }

    public String getTinyUrlPreFix() {
        return tinyUrlPreFix;
    }
}
