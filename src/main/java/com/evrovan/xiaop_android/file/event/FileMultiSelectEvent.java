/*
 * Event carrying whether the file list has entered multi-select mode.
 */
package com.evrovan.xiaop_android.file.event;

public class FileMultiSelectEvent {
    public boolean isMultiSelect;

    public FileMultiSelectEvent() {
    }

    public FileMultiSelectEvent(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }
}
