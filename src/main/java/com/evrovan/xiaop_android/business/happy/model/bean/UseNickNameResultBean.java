package com.evrovan.xiaop_android.business.happy.model.bean;

/**
 * Answer of /happy/happy/usealias and aliasreset: result 1 = taken, and the nickname given out.
 */
public class UseNickNameResultBean {
    private int result;
    private NickNameBean newNickname;

    public int getResult() {
        return result;
    }

    public NickNameBean getNewNickname() {
        return newNickname;
    }
}
