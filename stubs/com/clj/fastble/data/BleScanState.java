// Stand-in for FastBle (com.clj.fastble, not on Maven Central), a BLE device library:
// whether a scan runs.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE, STATE_SCANNING
}
