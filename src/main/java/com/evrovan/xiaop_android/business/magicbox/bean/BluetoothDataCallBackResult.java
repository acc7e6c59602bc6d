package com.evrovan.xiaop_android.business.magicbox.bean;

/**
 * 蓝牙数据回调, 以JSON交给网页: data 为十六进制小写数据, state 为状态
 */
public class BluetoothDataCallBackResult {
    private String data;
    private int state;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
