/*
 * A generic action row built from an id and a title, plus either a drawable resource or an avatar
 * URL.
 */
package com.evrovan.xiaop_android.business.message.loader;

import android.support.annotation.DrawableRes;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;

public class OperationContactData extends ContactData {
    private String name;
    private String id;
    private String avatarUrl;
    /**
     * A value of 0 means no drawable was given, and getPlaceHolderImage then defers to the base
     * class.
     */
    @DrawableRes
    private int placeHolderImgResID = 0;
    private String mPinyinName;
    private String mDepartment;

    public OperationContactData(String id, String title, @DrawableRes int placeHolderImage) {
        this.id = id;
        this.name = title;
        placeHolderImgResID = placeHolderImage;
        this.avatarUrl = "res:///"+placeHolderImage;
    }
    /**
     * This form leaves the placeholder at 0, so the base placeholder is used.
     */
    public OperationContactData(String id,String name,String avatarUrl){
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getSid() {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public String getPinyin() {
        return "";
    }

    @Override
    public String getDepartment() {
        return "";
    }

    @Override
    @DrawableRes
    public int getPlaceHolderImage() {
        // Also falls back to the base placeholder when the first constructor was passed 0.
        return placeHolderImgResID == 0 ? super.getPlaceHolderImage() : placeHolderImgResID;
  }
}
