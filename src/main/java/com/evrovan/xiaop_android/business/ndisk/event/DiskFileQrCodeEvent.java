/*
 * Carries the disk file for a QR code request; the no-argument constructor leaves it null and the
 * setter may replace it later.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;

/**
 * <p>描述：文件二维码事件</p>
 */

public final class DiskFileQrCodeEvent {

    private DiskFileBean diskFile;

    public DiskFileQrCodeEvent() {

    }

    public DiskFileQrCodeEvent(DiskFileBean diskFile) {
        this.diskFile = diskFile;
    }

    public DiskFileBean getDiskFile() {
        return diskFile;
    }

    public void setDiskFile(DiskFileBean diskFile) {
        this.diskFile = diskFile;
    }
}
