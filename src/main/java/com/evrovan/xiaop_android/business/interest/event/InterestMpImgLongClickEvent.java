/*
 * Holds one image long-click as public fields set once by the constructor: a tag string, the image
 * bean and a flag for whether the press is down.
 */
package com.evrovan.xiaop_android.business.interest.event;

import com.evrovan.xiaop_android.business.interest.model.bean.InterestImgBean;

public final class InterestMpImgLongClickEvent {

    public String tag;

    public InterestImgBean mpImg;

    public boolean isLongClickDown;

    public InterestMpImgLongClickEvent(String tag, InterestImgBean bean, boolean isLongClickDown){
        this.tag = tag;
        this.mpImg = bean;
        this.isLongClickDown = isLongClickDown;
    }
}
