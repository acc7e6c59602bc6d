/*
 * Carries whether the file list is in multi-select mode; the no-argument constructor leaves the
 * flag false until setMultiSelect is called.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

/**
 * <p>描述：文件列表多选事件</p>
 */

public final class DiskFileMutliSelectEvent {

    private boolean isMultiSelect;

    public DiskFileMutliSelectEvent() {

    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public DiskFileMutliSelectEvent(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
    }
}
