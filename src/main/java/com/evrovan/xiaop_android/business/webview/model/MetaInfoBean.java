package com.evrovan.xiaop_android.business.webview.model;

/**
 * The page's meta tags as JSON (read by the page script): what a shared card of the page shows,
 * and xiaopapp = "true" to hide the more menu.
 */
public class MetaInfoBean {

    private String shareTitle;
    private String shareLink;
    private String shareImg;
    private String shareDesc;
    private String description;
    private String xiaopapp;

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public String getDescription() {
        return description;
    }

    public String getXiaopapp() {
        return xiaopapp;
    }
}
