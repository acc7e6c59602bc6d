package com.evrovan.xiaop_android.business.happy.model.bean;

/**
 * Answer of /happy/userstate: whether the user is banned from anonymous posts, and until when.
 */
public class HappyBindStatus {
    private boolean banstate;
    private long bantime;

    public boolean isbanstate() {
        return banstate;
    }

    public long getBantime() {
        return bantime;
    }
}
