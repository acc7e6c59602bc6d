/*
 * Holds a reward order's code, order number, redirect URL and request number.
 */
package com.evrovan.xiaop_android.business.happy.model;

public class HappyRewardOrder {

    public String code;
    public String orderNo;
    public String redirectUrl;
    public String requestNo;
}
