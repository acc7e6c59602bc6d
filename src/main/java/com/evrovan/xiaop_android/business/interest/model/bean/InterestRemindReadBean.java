/*
 * Wraps a single boolean value in a field named data.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class InterestRemindReadBean {
    public boolean data;
}
