/*
 * Holds one emoji of a package: its description, gif and image sources, id and package id.
 */
package com.evrovan.xiaop_android.business.message.model;

public class EmojiItemBean {
    public String descs;
    public String gif;
    public int id;
    public String img;
    public int pkgid;
}
