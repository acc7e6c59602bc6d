package com.evrovan.xiaop_android.business.main.model;

/**
 * Unread counts of the modules besides chat (/moa/user/read/allcount): to-dos, feed, interest groups,
 * contact requests.
 */
public class AllUnReadInfoBean {

    private int workCount;

    private int happyNewCount;

    private int happyMsgNewCount;

    private int sigNewCount;

    private int sigMsgNewCount;

    public PhoneNoApplyInfo applynoNew;

    public AllUnReadInfoBean copy(AllUnReadInfoBean bean) {
        if (bean != null) {
            workCount = bean.workCount;
            happyNewCount = bean.happyNewCount;
            happyMsgNewCount = bean.happyMsgNewCount;
            sigNewCount = bean.sigNewCount;
            sigMsgNewCount = bean.sigMsgNewCount;
            applynoNew = bean.applynoNew;
        }
        return this;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public int getHappyNewCount() {
        return happyNewCount;
    }

    public int getHappyMsgNewCount() {
        return happyMsgNewCount;
    }

    public int getSigMsgNewCount() {
        return sigMsgNewCount;
    }

    public boolean hasSigNew() {
        return sigNewCount > 0;
    }

    public int getPhoneNewApply() {
        return applynoNew == null ? 0 : applynoNew.newct;
    }
}
