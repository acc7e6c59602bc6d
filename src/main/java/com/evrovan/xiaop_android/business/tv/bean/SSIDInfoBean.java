/*
 * Plain mutable record with an int ID, the SSID and PIN strings, two long values TS and LTS, and
 * an RNAME string. Each field has a getter and setter without checks, so unset fields read as
 * Java's zero or null.
 */
package com.evrovan.xiaop_android.business.tv.bean;

public class SSIDInfoBean {


    private int ID;
    private String SSID;
    private String PIN;
    private long TS;
    private long LTS;
    private String RNAME;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getPIN() {
        return PIN;
    }

    public void setPIN(String PIN) {
        this.PIN = PIN;
    }

    public long getTS() {
        return TS;
    }

    public void setTS(long TS) {
        this.TS = TS;
    }

    public long getLTS() {
        return LTS;
    }

    public void setLTS(long LTS) {
        this.LTS = LTS;
    }

    public String getRNAME() {
        return RNAME;
    }

    public void setRNAME(String RNAME) {
        this.RNAME = RNAME;
    }
}
