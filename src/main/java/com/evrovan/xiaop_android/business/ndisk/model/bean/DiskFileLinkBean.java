package com.evrovan.xiaop_android.business.ndisk.model.bean;

/**
 * Answer of /ndisk/file/download: a time-limited address of a cloud-disk file.
 */
public class DiskFileLinkBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
