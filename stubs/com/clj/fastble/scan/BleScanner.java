// Stand-in for FastBle (com.clj.fastble, not on Maven Central), a BLE device library: the scanner. A scan
// runs on the adapter's LE scanner for its time (or until cancelled); each advertisement goes to
// onLeScan, each new device (by name and address) to onScanning, and the devices found to
// onScanFinished, all on the main thread, as the library does.
package com.clj.fastble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;

import java.util.ArrayList;
import java.util.List;

public final class BleScanner {
    private static final BleScanner INSTANCE = new BleScanner();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile BleScanState state = BleScanState.STATE_IDLE;
    private final List<BleDevice> found = new ArrayList<>();
    private BluetoothAdapter adapter;
    private BleScanCallback callback;
    private ScanCallback leScan;
    private final Runnable timeUp = this::stopLeScan;

    private BleScanner() {
    }

    public static BleScanner getInstance() {
        return INSTANCE;
    }

    public BleScanState getScanState() {
        return state;
    }

    public synchronized void scan(BluetoothAdapter adapter, long timeout, BleScanCallback callback) {
        if (state != BleScanState.STATE_IDLE) {
            // scan action already exists, complete the previous scan action first
            callback.onScanStarted(false);
            return;
        }
        this.adapter = adapter;
        this.callback = callback;
        found.clear();
        ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                main.post(() -> onDevice(this, result));
            }

            @Override
            public void onScanFailed(int errorCode) {
                main.post(BleScanner.this::stopLeScan);
            }
        };
        leScan = scan;
        adapter.getBluetoothLeScanner().startScan(null,
                new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scan);
        state = BleScanState.STATE_SCANNING;
        main.removeCallbacks(timeUp);
        if (timeout > 0) {
            main.postDelayed(timeUp, timeout);
        }
        callback.onScanStarted(true);
    }

    private synchronized void onDevice(ScanCallback from, ScanResult result) {
        if (from != leScan) {
            return;
        }
        BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        BleScanCallback cb = callback;
        cb.onLeScan(device);
        for (BleDevice d : found) {
            if (d.getKey().equals(device.getKey())) {
                return;
            }
        }
        found.add(device);
        cb.onScanning(device);
    }

    public synchronized void stopLeScan() {
        if (state != BleScanState.STATE_SCANNING) {
            return;
        }
        main.removeCallbacks(timeUp);
        adapter.getBluetoothLeScanner().stopScan(leScan);
        leScan = null;
        state = BleScanState.STATE_IDLE;
        BleScanCallback cb = callback;
        callback = null;
        List<BleDevice> list = new ArrayList<>(found);
        main.post(() -> cb.onScanFinished(list));
    }
}
