package com.evrovan.xiaop_android.redpackage.bean;

import java.io.Serializable;

/**
 * Answer of /redp/new: the new packet's code and the cashier page to pay it on. The sending screen
 * adds the conversation (sid, to) and the title before handing it to the cashier page.
 */
public class RedpCreateBean implements Serializable {
    private String code;
    private String redirectUrl;
    private String sid;
    private String to;
    private String title;

    public String getCode() {
        return code;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
