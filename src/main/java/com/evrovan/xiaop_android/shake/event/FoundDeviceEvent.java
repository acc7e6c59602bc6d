/*
 * Carries a list of nearby devices that ShakeFragment turns into list rows; getDeviceSize reports
 * 0 for a null list, so callers can skip it without a null check.
 */
package com.evrovan.xiaop_android.shake.event;

import com.evrovan.xiaop_android.business.magicbox.bean.NearByDeviceInfoBean;

import java.util.List;

public class FoundDeviceEvent {
    public List<NearByDeviceInfoBean> deviceInfoList;

    public FoundDeviceEvent(List<NearByDeviceInfoBean> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    public int getDeviceSize() {
        return deviceInfoList == null ? 0 : deviceInfoList.size();
    }

}
