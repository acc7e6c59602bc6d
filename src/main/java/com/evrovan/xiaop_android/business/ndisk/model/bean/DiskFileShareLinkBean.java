package com.evrovan.xiaop_android.business.ndisk.model.bean;

/**
 * Answer of /ndisk/share/create: the share link and its password.
 */
public class DiskFileShareLinkBean {
    private String url;
    private String secret;

    public String getUrl() {
        return url;
    }

    public String getSecret() {
        return secret;
    }
}
