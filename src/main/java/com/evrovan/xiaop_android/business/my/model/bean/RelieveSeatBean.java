package com.evrovan.xiaop_android.business.my.model.bean;

/**
 * 解除座位号的结果, title 为提示文字
 */
public class RelieveSeatBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
