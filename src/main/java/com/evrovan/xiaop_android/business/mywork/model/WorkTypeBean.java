/*
 * One work category with its display name, code and item count, plus one int per status: undone,
 * start, approval, reject, done and deleted. It only stores values through plain getters and
 * setters, with no checks or derived values.
 */
package com.evrovan.xiaop_android.business.mywork.model;

public class WorkTypeBean {

    private String typeName;
    private String typeCode;
    /**
     * Defaults to 0 when never set, unlike the status fields below.
     */
    private int num;

    /**
     * Each status field starts at -1, not 0, so a status that was never set can be told apart from
     * one set to a count of zero.
     */
    private int UNDONE = -1;
    private int START = -1;
    private int APPROVAL = -1;
    private int REJECT = -1;
    private int DONE = -1;
    private int DEL = -1;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUNDONE() {
        return UNDONE;
    }

    public void setUNDONE(int UNDONE) {
        this.UNDONE = UNDONE;
    }

    public int getSTART() {
        return START;
    }

    public void setSTART(int START) {
        this.START = START;
    }

    public int getAPPROVAL() {
        return APPROVAL;
    }

    public void setAPPROVAL(int APPROVAL) {
        this.APPROVAL = APPROVAL;
    }

    public int getREJECT() {
        return REJECT;
    }

    public void setREJECT(int REJECT) {
        this.REJECT = REJECT;
    }

    public int getDONE() {
        return DONE;
    }

    public void setDONE(int DONE) {
        this.DONE = DONE;
    }

    public int getDEL() {
        return DEL;
    }

    public void setDEL(int DEL) {
        this.DEL = DEL;
    }
}
