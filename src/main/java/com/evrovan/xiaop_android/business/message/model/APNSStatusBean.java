package com.evrovan.xiaop_android.business.message.model;

/**
 * A conversation's notify setting (/mxpc/stanza/apns): apns 1 = muted.
 */
public class APNSStatusBean {
    private String sid;
    private int apns;

    public String getSid() {
        return sid;
    }

    public boolean isMute() {
        return apns == 1;
    }
}
