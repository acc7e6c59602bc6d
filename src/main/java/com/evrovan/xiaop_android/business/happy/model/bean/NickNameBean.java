package com.evrovan.xiaop_android.business.happy.model.bean;

/**
 * A nickname (花名) of the Happy feed (/happy/getsomealias): its id, name, description, image and
 * who holds it.
 */
public class NickNameBean {
    private int id;
    private String name;
    private String dnc;
    private String path;
    private String uid;
    private long ts;
    private int sex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDnc() {
        return dnc;
    }

    public void setDnc(String dnc) {
        this.dnc = dnc;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
