/*
 * Holds an int status, a status text that starts empty rather than null, and a long ts.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class BaseBean {

    public int status;

    public String statusText = "";

    public long ts;
}
