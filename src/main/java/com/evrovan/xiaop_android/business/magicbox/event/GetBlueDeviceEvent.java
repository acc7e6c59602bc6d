package com.evrovan.xiaop_android.business.magicbox.event;

import com.evrovan.xiaop_android.business.magicbox.bean.BlueDeviceScanResult;

/***
 * 蓝牙设备获取事件
 */
public class GetBlueDeviceEvent {
    BlueDeviceScanResult blueDeviceScanResult;//扫描到的设备实体
    /**
     * The callback name is carried alongside the scan result, unchanged, for whoever handles this
     * event.
     */
    String callBackFunc;

    public BlueDeviceScanResult getBlueDeviceScanResult() {
        return blueDeviceScanResult;
    }

    public void setBlueDeviceScanResult(BlueDeviceScanResult blueDeviceScanResult) {
        this.blueDeviceScanResult = blueDeviceScanResult;
    }

    public String getCallBackFunc() {
        return callBackFunc;
    }

    public void setCallBackFunc(String callBackFunc) {
        this.callBackFunc = callBackFunc;
    }
}
