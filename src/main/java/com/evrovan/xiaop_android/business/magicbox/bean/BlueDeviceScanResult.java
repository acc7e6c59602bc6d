package com.evrovan.xiaop_android.business.magicbox.bean;

import java.util.List;

/**
 * 附近蓝牙设备的查找结果, 以JSON交给网页: state 1 找到, 2 没有, 3 出错; data 为设备列表
 */
public class BlueDeviceScanResult {
    private int state;
    private List<NearByDeviceInfoBean> data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<NearByDeviceInfoBean> getData() {
        return data;
    }

    public void setData(List<NearByDeviceInfoBean> data) {
        this.data = data;
    }
}
