package com.evrovan.xiaop_android.business.ndisk.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;

/**
 * <p>描述：网盘标题变化通知。firstTitle 为空表示在根目录（显示默认标题和页签）</p>
 */

public final class DiskTitleChangeEvent {

    private String firstTitle;
    private DiskVolumeBean diskVolume;
    private DiskFileBean diskFile;

    public DiskTitleChangeEvent() {

    }

    public DiskTitleChangeEvent(String firstTitle) {
        this.firstTitle = firstTitle;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public DiskVolumeBean getDiskVolume() {
        return diskVolume;
    }

    public void setDiskVolume(DiskVolumeBean diskVolume) {
        this.diskVolume = diskVolume;
    }

    public DiskFileBean getDiskFile() {
        return diskFile;
    }

    public void setDiskFile(DiskFileBean diskFile) {
        this.diskFile = diskFile;
    }
}
