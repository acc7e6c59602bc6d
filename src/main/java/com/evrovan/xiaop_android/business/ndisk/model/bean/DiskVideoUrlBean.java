package com.evrovan.xiaop_android.business.ndisk.model.bean;

/**
 * Answer of /ndisk/video/url: the address a cloud-disk video plays from.
 */
public class DiskVideoUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
