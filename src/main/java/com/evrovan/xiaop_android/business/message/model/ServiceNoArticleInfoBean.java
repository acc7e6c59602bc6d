package com.evrovan.xiaop_android.business.message.model;

import java.io.Serializable;

/**
 * A public-account article handed to the web view: where to load it (rurl, or the account's
 * article page by pubid and code) and what to show about it.
 */
public class ServiceNoArticleInfoBean implements Serializable {
    private String pubid;
    private String pubName;
    private String title;
    private String summary;
    private String headIcon;
    private String rurl;
    private String cover;
    private String code;

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    public void setPubName(String pubName) {
        this.pubName = pubName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getRurl() {
        return rurl;
    }

    public void setRurl(String rurl) {
        this.rurl = rurl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
