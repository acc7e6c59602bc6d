package com.evrovan.xiaop_android.business.message.model;

/**
 * A reply to a leave-words message of a public account (/pubno/replies).
 */
public class ServiceReplyMsgBean {
    public String code;
    /** who wrote it */
    public String uname;
    public String content;
    public long ctime;
}
