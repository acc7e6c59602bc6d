package com.evrovan.xiaop_android.business.model.bean;

/**
 * A group member as the server lists it (/group/member/list, /group/member/add).
 */
public class BuddyInGroupBean {
    private long id;
    private String sid;
    private String uid;
    private String name;
    private String py;
    /** 1 = owner */
    private int mtype;

    public long getId() {
        return id;
    }

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPy() {
        return py;
    }

    public int getMtype() {
        return mtype;
    }
}
