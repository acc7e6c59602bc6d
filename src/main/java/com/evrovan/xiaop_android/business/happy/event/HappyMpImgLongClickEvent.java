/*
 * Carries a long-press state for an image: the image, its text tag, and whether the press is still
 * held down.
 */
package com.evrovan.xiaop_android.business.happy.event;

import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

public final class HappyMpImgLongClickEvent{
    /**
     * 是否在长按中
     * */
    public   boolean isLongClickDown;
    /**
     * 长按的图片
     * */
    public HappyBean.MPImg mpImg;
    /**
     * 识图文本
     * */
    public String  tag;

    /**
     * Fields are assigned as given, with no null checks.
     */
    public HappyMpImgLongClickEvent(String tag, HappyBean.MPImg mpImg, boolean isLongClickDown){
        this.tag= tag;
        this.mpImg=mpImg;
        this.isLongClickDown=isLongClickDown;
    }
}
