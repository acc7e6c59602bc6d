/*
 * Carries the changed disk volume in a public field, which the no-argument constructor leaves
 * null.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskVolumeBean;

/**
 * 网盘管理页面数据列表发生变化的事件
 */
public class DiskManagerListChangeEvent {

    public DiskVolumeBean diskVolume;

    public DiskManagerListChangeEvent() {

    }

    public DiskManagerListChangeEvent(DiskVolumeBean diskVolume) {
        this.diskVolume = diskVolume;
    }
}
