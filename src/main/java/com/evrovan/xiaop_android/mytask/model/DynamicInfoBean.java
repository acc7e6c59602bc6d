/*
 * Plain data holder for one activity entry of a task. It has thirteen private fields, each with a
 * getter and a setter that store and return the value unchanged. There is no validation and no
 * defaults beyond Java's: 0 for the ints and ts, null for the strings.
 */
package com.evrovan.xiaop_android.mytask.model;

/**
 * 动态信息
 */
public class DynamicInfoBean {
    private int id;
    private int tkid;
    private String title;
    private String descs;
    private int pid;
    /**
     * Held as text rather than a number, so nothing in it is parsed here.
     */
    private String at;
    private String creater;
    private String creatername;
    private String taskname;
    private String tcode;
    private String reciver;
    private int mtype;
    /**
     * A long with no unit fixed by this class, which neither sets nor converts it.
     */
    private long ts;

    /**
     * 动态的ID
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 任务的ID
     */
    public int getTkid() {
        return tkid;
    }

    public void setTkid(int tkid) {
        this.tkid = tkid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * 此类动态的目标的ID
     */
    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    /**
     * The accessors are named Createname but read and write the field creatername, so the two
     * spellings differ.
     */
    public String getCreatename() {
        return creatername;
    }

    public void setCreatename(String createname) {
        this.creatername = createname;
    }

    public String getTaskname() {
        return taskname;
    }

    public void setTaskname(String taskname) {
        this.taskname = taskname;
    }

    /**
     * 任务的uuid
     */
    public String getTcode() {
        return tcode;
    }

    public void setTcode(String tcode) {
        this.tcode = tcode;
    }

    public String getReciver() {
        return reciver;
    }

    public void setReciver(String reciver) {
        this.reciver = reciver;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    /**
     * 时间戳
     */
    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
