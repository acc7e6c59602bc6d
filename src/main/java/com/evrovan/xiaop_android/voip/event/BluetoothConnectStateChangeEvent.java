/*
 * Event object carrying one integer Bluetooth connection state, set through the constructor or the
 * public field.
 */
package com.evrovan.xiaop_android.voip.event;

public class BluetoothConnectStateChangeEvent {

    public int connectState;

    public BluetoothConnectStateChangeEvent() {
    }

    public BluetoothConnectStateChangeEvent(int connectState) {
        this.connectState = connectState;
    }
}
