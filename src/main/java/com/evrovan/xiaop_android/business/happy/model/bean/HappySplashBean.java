package com.evrovan.xiaop_android.business.happy.model.bean;

/**
 * Answer of /happy/happy/alias: rs 0 = the user's first visit, and how many have joined.
 */
public class HappySplashBean {
    private int rs;
    private int joincount;

    public int getRs() {
        return rs;
    }

    public int getJoincount() {
        return joincount;
    }
}
