/*
 * Reports one file's selection change as a file id and a selected flag. The no-argument
 * constructor leaves the id 0 and the flag false, and those defaults are sent unless both setters
 * run.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

/**
 * <p>描述：文件选择改变通知</p>
 */

public final class DiskFileSelectChangeEvent {

    private long fileId;
    private boolean isSelected;

    public DiskFileSelectChangeEvent() {
    }

    public DiskFileSelectChangeEvent(long fileId, boolean isSelected) {
        this.fileId = fileId;
        this.isSelected = isSelected;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
