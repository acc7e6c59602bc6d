/*
 * Public-field record for one like or reply entry on a post, with its class, reference, parent and
 * sender details; type tells which kind it is.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class CommentPostBean {

    public String code;

    public String msg;

    public String classCode;

    public int classPk;

    public String className;

    public String refCode;
    public String refUserName;

    public int parentId;

    /**
     * Starts as an empty string, so unlike the other reference fields it is never null unless set
     * that way.
     */
    public String refUserId = "";

    public int id;

    public String sender;

    public String senderName;

    public String senderPath;

    public long sendTime;

    public int type; // 点赞0  回复1

}
