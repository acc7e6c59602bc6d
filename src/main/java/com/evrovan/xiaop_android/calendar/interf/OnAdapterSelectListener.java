package com.evrovan.xiaop_android.calendar.interf;

/**
 * 描述：使用该接口来更新、取消选择状态
 */

public interface OnAdapterSelectListener {
    /**
     * 更新选择状态
     */
    void updateSelectState();

    /**
     * 清除选择状态
     */
    void cancelSelectState();

}
