package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

/**
 * A short URL for content the map restores when opened (route, bus plan...).
 */
public class TinyUrlForRestoreResult extends TinyUrlResultBase {
    private static final long serialVersionUID = 1L;

    private TinyContentType tinyContentType;
    private String type;
    private String imgURL;

    public void setTinyContentType(TinyContentType tinyContentType) {
        this.tinyContentType = tinyContentType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }
}
