/*
 * Image code, pixel width and height, size, and ids for one picture.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

public class InterestImgBean {
    public String img;

    public int width;

    public int height;

    public int size;

    public int hid;

    public long id;
}
