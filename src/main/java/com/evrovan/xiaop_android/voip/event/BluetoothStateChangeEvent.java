/*
 * Event object carrying one integer Bluetooth state, set by the constructor or directly through
 * the public field.
 */
package com.evrovan.xiaop_android.voip.event;

/**
 * Model data
 */
final public class BluetoothStateChangeEvent {

    public int bluetoothState;

    public BluetoothStateChangeEvent() {
    }

    public BluetoothStateChangeEvent(int bluetoothState) {
        this.bluetoothState = bluetoothState;
    }
}
