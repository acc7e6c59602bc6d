/*
 * Plain data holder for the qsobj part of a scanned code's action data, with public fields read
 * and written directly. mtp and code are marked as required.
 */
package com.evrovan.xiaop_android.qrcode.bean;

/**
 * 二维码携带数据，公共回传(qsact)字段：qsobj
 */
public class QrcodeActionObjectBean {
    /**
     * 必须 类型,只要把类型定义成常量，每个类型内容的定义规则是一样的，所以不用定义成特别的字段了。
     */
    public int mtp;
    /**
     * 必须 目标值
     */
    public String code;
    /*code*/
    public String mrcode;
    /*名称*/
    public String name;
    /*图标*/
    public String icon;
    /*描述*/
    public String descs;
    /*裸码扫码卡型标识*/
    public String nvcode;
    /*URL地址*/
    public String path;
    /*APPID*/
    public int appid;
    /*包名*/
    public String domain;
    /*导购 名称*/
    public String sid;
    /*公众号ID*/
    public String pubid;
    public int maxday;
    public int maxlength;

    public String mbct;
    public String allowpns;
    public boolean ismb;

    public QrcodeActionObjectBean() {
    }

    /**
     * Sets only the two required fields. Every other field keeps its default: null for strings, 0
     * for ints and false for ismb.
     */
    public QrcodeActionObjectBean(int mtp, String code) {
        this.mtp = mtp;
        this.code = code;
    }
}
