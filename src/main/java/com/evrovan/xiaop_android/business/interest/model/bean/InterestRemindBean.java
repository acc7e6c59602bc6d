/*
 * Public-field record of one reminder entry: category, sender, recipient, the users who read,
 * processed or responded to it, read and send times, status and message, plus the related article
 * held as a nested InterestRemindArticleBean.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class InterestRemindBean {
    public int id;

    public String category;

    public String readUser;

    public String recipient;

    public String classCode;

    public String className;

    public int classPK;

    public String code;

    public String refCode;

    public int sendType;

    public String senderId;

    public String senderName;

    public String path;

    public int status;

    public String msg;

    public int pmtId;

    public String processUser;

    public long readTime;

    public String responseUser;

    public long sendTime;

    public InterestRemindArticleBean article;
}
