/*
 * Plain public-field data holder with no logic of its own.
 */
package com.evrovan.xiaop_android.business.message.model;

public class UidToSidBean {

    public String sid;
    public String name;
    public long ts;
    public long id;
    public int lsct;
    public String owner;
}
