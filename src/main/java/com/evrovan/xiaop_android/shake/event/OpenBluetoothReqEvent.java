/*
 * Plain mutable message holding a request code and an untyped extra object; the no-argument
 * constructor leaves them at 0 and null.
 */
package com.evrovan.xiaop_android.shake.event;

/**
 * 打开蓝牙请求
 */
public final class OpenBluetoothReqEvent {
    /**
     * 请求码
     */
    public int requestCode;

    /**
     * 额外参数包
     */
    public Object extraObj;

    public OpenBluetoothReqEvent() {
    }

    public OpenBluetoothReqEvent(int requestCode, Object extraObj) {
        this.requestCode = requestCode;
        this.extraObj = extraObj;
    }
}
