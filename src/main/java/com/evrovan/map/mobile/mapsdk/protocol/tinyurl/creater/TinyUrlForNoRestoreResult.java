package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

/**
 * A short URL for a plain link (the long URL it stands for).
 */
public class TinyUrlForNoRestoreResult extends TinyUrlResultBase {
    private static final long serialVersionUID = 1L;

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
