/*
 * Event carrying whether the file list's select-all state is on, false by default.
 */
package com.evrovan.xiaop_android.file.event;

public class FileAllSelectChangeEvent {
    public boolean isAllSelect = false;

    public FileAllSelectChangeEvent() {
    }

    public FileAllSelectChangeEvent(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
    }
}
