package com.evrovan.xiaop_android.business.message.model;

/**
 * A group or discussion as the server returns it (/mxpc/group/detail, create, list).
 */
public class GroupDetailBean {
    private String sid;
    private String name;
    private String descs;
    private String owner;
    private String path;
    private boolean ismb;
    private long ctime;
    private int ecs;
    private int qtype;
    private int mbct;
    private int apns;
    private String announcement;
    private long announcetime;
    /** member changes since the lts the client passed */
    private int changecount;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getOwner() {
        return owner;
    }

    public String getPath() {
        return path;
    }

    public boolean ismb() {
        return ismb;
    }

    public long getCtime() {
        return ctime;
    }

    public int getEcs() {
        return ecs;
    }

    public int getQtype() {
        return qtype;
    }

    public int getMbct() {
        return mbct;
    }

    public int getApns() {
        return apns;
    }

    public void setApns(int apns) {
        this.apns = apns;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public long getAnnouncetime() {
        return announcetime;
    }

    public int getChangeCount() {
        return changecount;
    }
}
