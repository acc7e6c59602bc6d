package com.evrovan.xiaop_android.business.main.model;

/**
 * Contact requests: all of them, the new ones and the latest.
 */
public class PhoneNoApplyInfo {

    public int allct;

    public int newct;

    public LastApplyInfo lastmsg;

    public static class LastApplyInfo {
        public String name;
        public String descs;
        public String uid;
    }
}
