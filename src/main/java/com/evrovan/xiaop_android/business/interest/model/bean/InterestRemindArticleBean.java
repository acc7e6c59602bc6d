/*
 * Shortened article nested in InterestRemindBean, carrying comment and praise counts plus a
 * praised flag.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class InterestRemindArticleBean {
    public int id;
    public String gid;
    public String title;
    public String descs;
    public String owner;
    public String code;
    public long ts;
    public int commentcount;
    public int praisecount;
    public boolean praised;
}
