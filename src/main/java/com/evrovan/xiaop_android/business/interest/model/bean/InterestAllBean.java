/*
 * Public-field data holder for one group entry, the element type of the groups list in
 * InterestSearchBean.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class InterestAllBean {

    public String sid;

    public String path;

    public String name;

    public String descs;

    public String srtp;

    public int ecs;

    public int id;

    public String owner;

    public int gtype;

    public int mbct;

    public int apns;

    public long ctime;
}
