/*
 * Record of one red packet being claimed: who sent it, who took it, their display names, whether
 * it was the last one left, and a code. It has only getters and setters, with no parsing or
 * checks.
 */
package com.evrovan.xiaop_android.business.message.model;

public class RedpackageFetchBean{
    private String code;
    //红包发送者uid
    private String rpfrom;
    //红包发送者名字
    private String rpfromname;
    //领取红包者uid
    private String rpto;
    //领取红包者的名字
    private String rptoname;
    //是否是最后一个被领取的
    private boolean rplast;

    public boolean isRplast() {
        return rplast;
    }

    public void setRplast(boolean rplast) {
        this.rplast = rplast;
    }

    public String getRpfromname() {
        return rpfromname;
    }

    public void setRpfromname(String rpfromname) {
        this.rpfromname = rpfromname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRptoname() {
        return rptoname;
    }

    public void setRptoname(String rptoname) {
        this.rptoname = rptoname;
    }

    public String getRpfrom() {
        return rpfrom;
    }

    public void setRpfrom(String rpfrom) {
        this.rpfrom = rpfrom;
    }

    public String getRpto() {
        return rpto;
    }

    public void setRpto(String rpto) {
        this.rpto = rpto;
    }
}
