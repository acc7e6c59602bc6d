package com.evrovan.xiaop_android.shake.event;

import android.content.Intent;

/**
 * The answer to a request to switch Bluetooth on, handed on from the activity.
 */
public class BluetoothEnableEvent {

    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public BluetoothEnableEvent(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
