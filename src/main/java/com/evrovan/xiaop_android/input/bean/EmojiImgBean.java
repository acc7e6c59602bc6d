/*
 * Image emoji record holding URL, id, format and pixel size, with a check that the entry can be
 * shown.
 */
package com.evrovan.xiaop_android.input.bean;

import android.text.TextUtils;

/**
 * 图片表情
 */
public class EmojiImgBean {
    public String imageUrl;//作用:图片url
    public String imageId;
    public String format;//作用:格式
    public int imageWidth;//作用:图片宽度
    public int imageHeight;//作用:图片高度

    /**
     * False when either dimension is zero or negative or the URL is null or empty; imageId and
     * format are not checked.
     */
    public boolean isLegal() {
        return imageWidth > 0 && imageHeight > 0 && !TextUtils.isEmpty(imageUrl);
    }
}
