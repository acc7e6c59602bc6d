package com.evrovan.xiaop_android.business.magicbox.bean;

/***
 * 数据交互事件
 */
public class BlueDataCallBackEvent {
    /**
     * Plain holder for one data exchange: hex data as a string, a callback name and an int state,
     * stored unchecked.
     */
    private String hexData;
    private String callBackFunc;
    private int state;

    public String getHexData() {
        return hexData;
    }

    public void setHexData(String hexData) {
        this.hexData = hexData;
    }

    public String getCallBackFunc() {
        return callBackFunc;
    }

    public void setCallBackFunc(String callBackFunc) {
        this.callBackFunc = callBackFunc;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
