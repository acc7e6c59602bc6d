package com.evrovan.xiaop_android.business.magicbox.bean;

/**
 * Plain field holder with getters and setters. Setters store values exactly as given, with no
 * range or null checks, so empty or null strings pass through unchanged.
 */
public class ShwsItem {
    private String actioncontent;
    private int actiontype;
    private String descs;
    private int grade;
    private String icon;
    private int id;
    private String locations;
    private String major;
    /**
     * modifytime is an int, so any time value stored here must fit in 32 bits.
     */
    private int modifytime;
    private int rssi;
    private String shwname;
    private String shwowner;
    private int statuscode;
    private String uuid;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return this.major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public int getActiontype() {
        return this.actiontype;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    public int getStatuscode() {
        return this.statuscode;
    }

    public void setStatuscode(int statuscode) {
        this.statuscode = statuscode;
    }

    public int getModifytime() {
        return this.modifytime;
    }

    public void setModifytime(int modifytime) {
        this.modifytime = modifytime;
    }

    public String getShwname() {
        return this.shwname;
    }

    public void setShwname(String shwname) {
        this.shwname = shwname;
    }

    public String getShwowner() {
        return this.shwowner;
    }

    public void setShwowner(String shwowner) {
        this.shwowner = shwowner;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getRssi() {
        return this.rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getDescs() {
        return this.descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public int getGrade() {
        return this.grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getActioncontent() {
        return this.actioncontent;
    }

    public void setActioncontent(String actioncontent) {
        this.actioncontent = actioncontent;
    }
}
