/*
 * Plain holder for an image's download and thumbnail URLs plus the original message and OZ. The
 * four-argument constructor takes the OZ before the message.
 */
package com.evrovan.xiaop_android.business.message.model;

public final class ImageOperateParams {
    public String imgUrl;            // 图片下载地址
    public String thumbImgUrl;            // 缩略图下载地址
    public String imgMessage;           // 原Message
    public String imgOZ;           // 原OZ

    public ImageOperateParams() {
    }

    public ImageOperateParams(String imgUrl, String thumbImgUrl, String imgOZ, String imgMessage) {
        this.imgUrl = imgUrl;
        this.thumbImgUrl = thumbImgUrl;
        this.imgOZ = imgOZ;
        this.imgMessage = imgMessage;
    }
}
