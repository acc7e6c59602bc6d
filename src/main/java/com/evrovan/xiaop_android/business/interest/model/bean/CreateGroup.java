/*
 * Mutable group record with an id; its string fields default to empty, not null.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class CreateGroup {
    public int id;
    public String sid = "";
    public String name = "";
    public String owner = "";
    public long ts = 0;
}
