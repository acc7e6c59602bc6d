/*
 * Event carrying a show flag for the file menu popup.
 */
package com.evrovan.xiaop_android.file.event;

public class FileMenuPopHideEvent {
    public boolean isShow;

    public FileMenuPopHideEvent() {
    }

    public FileMenuPopHideEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
