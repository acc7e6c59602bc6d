/*
 * Carries the clicked disk file; the no-argument constructor leaves it null, and the one-argument
 * form stores whatever it is given, null included.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;

/**
 * <p>描述：文件点击事件</p>
 */

public final class DiskFileClickEvent {

    private DiskFileBean diskFile;

    public DiskFileClickEvent() {

    }

    public DiskFileClickEvent(DiskFileBean selectedFile) {
        this.diskFile = selectedFile;
    }

    public DiskFileBean getDiskFile() {
        return diskFile;
    }

    public void setDiskFile(DiskFileBean diskFile) {
        this.diskFile = diskFile;
    }
}
