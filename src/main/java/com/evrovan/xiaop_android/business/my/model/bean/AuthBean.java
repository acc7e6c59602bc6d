/*
 * Holds one authorization entry as plain getters and setters over private fields, with no checks
 * or derived values. AuthListAdapter shows pubname as the row name and colstext as the permission
 * text, and reads none of the other fields.
 */
package com.evrovan.xiaop_android.business.my.model.bean;

public class AuthBean {
    private int id;
    private String pubid;
    private long ts;
    private String pubname;
    private String pubpath;
    private int cols;
    private String colstext;
    private String colsval;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    public String getColsval() {
        return colsval;
    }

    public void setColsval(String colsval) {
        this.colsval = colsval;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    /**
     * Used as the row name in the list; a null value leaves that TextView empty.
     */
    public String getPubname() {
        return pubname;
    }

    public void setPubname(String pubname) {
        this.pubname = pubname;
    }

    public String getPubpath() {
        return pubpath;
    }

    public void setPubpath(String pubpath) {
        this.pubpath = pubpath;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public String getColstext() {
        return colstext;
    }

    public void setColstext(String colstext) {
        this.colstext = colstext;
    }
}
