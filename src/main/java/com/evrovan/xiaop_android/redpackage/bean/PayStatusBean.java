package com.evrovan.xiaop_android.redpackage.bean;

/**
 * Answer of /redp/poll: a packet's payment state, 1 = paid.
 */
public class PayStatusBean {
    private int status;

    public int getStatus() {
        return status;
    }
}
