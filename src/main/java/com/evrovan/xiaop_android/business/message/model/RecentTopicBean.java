package com.evrovan.xiaop_android.business.message.model;

/**
 * A recent conversation (/mxpc/stanza/recent): its sid and its last message as JSON.
 */
public class RecentTopicBean {
    private String sid;
    private String msg;

    public String getSid() {
        return sid;
    }

    public String getMsg() {
        return msg;
    }
}
