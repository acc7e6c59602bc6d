package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryResult;

/**
 * A created short URL: its key and the prefix it is appended to.
 */
public class TinyUrlResultBase extends AbstractQueryResult {
    private static final long serialVersionUID = 1L;

    private String tinyUrlKey;
    private String tinyUrlPrefix;

    public void setTinyUrlKey(String tinyUrlKey) {
        this.tinyUrlKey = tinyUrlKey;
    }

    public void setTinyUrlPrefix(String tinyUrlPrefix) {
        this.tinyUrlPrefix = tinyUrlPrefix;
    }

    /**
     * prefix + key.
     */
    public String getTinyUrl() {
        return (tinyUrlPrefix == null ? "" : tinyUrlPrefix) + (tinyUrlKey == null ? "" : tinyUrlKey);
    }
}
