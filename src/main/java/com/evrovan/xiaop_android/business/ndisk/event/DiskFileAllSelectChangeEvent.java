/*
 * Carries one flag for the whole-list select state; the no-argument constructor leaves it false
 * until setAllSelect is called.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

/**
 * <p>描述：文件列表全选事件</p>
 */

public final class DiskFileAllSelectChangeEvent {

    private boolean isAllSelect;

    public DiskFileAllSelectChangeEvent() {

    }

    public DiskFileAllSelectChangeEvent(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
    }

    public boolean isAllSelect() {
        return isAllSelect;
    }

    public void setAllSelect(boolean allSelect) {
        isAllSelect = allSelect;
    }
}
