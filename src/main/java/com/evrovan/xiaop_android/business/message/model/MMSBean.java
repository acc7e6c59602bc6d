package com.evrovan.xiaop_android.business.message.model;

/**
 * One article of a public-account message (pubchat.mms[]).
 */
public class MMSBean {
    private String code;
    private String pubid;
    private String pubName;
    private String title;
    private String summary;
    private String descs;
    private String cover;
    private String rurl;
    /** StylesBean JSON of an HTML card */
    private String styles;

    public String getCode() {
        return code;
    }

    public String getPubid() {
        return pubid;
    }

    public String getPubName() {
        return pubName;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescs() {
        return descs;
    }

    public String getCover() {
        return cover;
    }

    public String getRurl() {
        return rurl;
    }

    public String getStyles() {
        return styles;
    }
}
