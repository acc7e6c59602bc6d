// Stand-in for FastBle (com.clj.fastble, not on Maven Central), a BLE device library. This host has
// no Bluetooth radio and no devices: the scanner (never scanning for long: there is nothing to find).
package com.clj.fastble.scan;

import com.clj.fastble.data.BleScanState;

public final class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();
    private volatile BleScanState state = BleScanState.STATE_IDLE;

    private BleScanner() {
    }

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public BleScanState getScanState() {
        return state;
    }

    public void setScanState(BleScanState state) {
        this.state = state;
    }
}
