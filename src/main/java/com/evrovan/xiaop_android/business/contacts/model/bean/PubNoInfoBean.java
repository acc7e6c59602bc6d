package com.evrovan.xiaop_android.business.contacts.model.bean;

/**
 * 公众号/服务号列表项
 */
public class PubNoInfoBean {
    private String pubid;
    private String name;
    private String py;

    public String getPubid() {
        return pubid;
    }

    public String getName() {
        return name;
    }

    public String getPy() {
        return py;
    }
}
