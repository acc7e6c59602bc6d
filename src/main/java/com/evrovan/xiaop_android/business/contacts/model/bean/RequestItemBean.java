package com.evrovan.xiaop_android.business.contacts.model.bean;

/**
 * 查看手机号的申请: 申请人, 说明, 状态 (0 待处理, 其它 已接受)
 */
public class RequestItemBean {
    private String uid;
    private String name;
    private String descs;
    private int state;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getDescs() {
        return descs;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
