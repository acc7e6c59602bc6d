package com.evrovan.xiaop_android.mytask.event;

/**
 * 任务详情收起键盘时清除编辑焦点, id 为任务id
 */
public class ClearFocusEvent {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
