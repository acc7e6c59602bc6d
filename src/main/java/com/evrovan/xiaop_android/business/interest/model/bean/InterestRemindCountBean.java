/*
 * Wraps a single int value in a field named data.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class InterestRemindCountBean {
    public int data;
}
