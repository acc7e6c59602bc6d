// Stand-in for FastBle (com.clj.fastble, not on Maven Central), a BLE device library. This host has
// no Bluetooth radio and no devices: scans start and end with no device found; connecting, notifying and writing fail with an
// error, through the same callbacks (on the main thread) the real library uses.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanner;

import java.util.ArrayList;

public final class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Application context;
    private BleScanCallback scanCallback;

    private BleManager() {
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public Application getContext() {
        return context;
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        return this;
    }

    public void scan(BleScanCallback callback) {
        scanCallback = callback;
        BleScanner.getInstance().setScanState(BleScanState.STATE_SCANNING);
        callback.onScanStarted(true);
        main.post(() -> finishScan(callback));
    }

    private void finishScan(BleScanCallback callback) {
        if (scanCallback == callback) {
            scanCallback = null;
            BleScanner.getInstance().setScanState(BleScanState.STATE_IDLE);
            callback.onScanFinished(new ArrayList<>());
        }
    }

    public void cancelScan() {
        BleScanCallback callback = scanCallback;
        if (callback != null) {
            finishScan(callback);
        }
    }

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        callback.onStartConnect();
        main.post(() -> callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "no Bluetooth device on this host")));
        return null;
    }

    public boolean isConnected(BleDevice device) {
        return false;
    }

    public void disconnect(BleDevice device) {
    }

    public void disconnectAllDevice() {
    }

    public void destroy() {
        cancelScan();
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        main.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected")));
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, boolean split,
                      BleWriteCallback callback) {
        main.post(() -> callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "device not connected")));
    }
}
