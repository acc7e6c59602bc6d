/*
 * Carries the clicked disk volume; the no-argument constructor leaves it null, and the setter can
 * replace it after construction.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;

/**
 * <p>描述：网盘列表节点点击事件</p>
 */

public final class DiskVolumeClickEvent {

    private DiskVolumeBean diskVolume;

    public DiskVolumeClickEvent() {

    }

    public DiskVolumeClickEvent(DiskVolumeBean selectDiskVolume) {
        this.diskVolume = selectDiskVolume;
    }

    public DiskVolumeBean getDiskVolume() {
        return diskVolume;
    }

    public void setDiskVolume(DiskVolumeBean diskVolume) {
        this.diskVolume = diskVolume;
    }
}
