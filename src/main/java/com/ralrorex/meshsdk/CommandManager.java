package com.ralrorex.meshsdk;

import static com.ralrorex.meshsdk.MeshConstants.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ralrorex.meshsdk.command.MeshReceiveCommand;
import com.ralrorex.meshsdk.command.MeshSendCommand;
import com.ralrorex.meshsdk.command.mesh.MeshReceiveCommandScanResponse;
import com.ralrorex.meshsdk.command.printf.BasePrintfSendCommand;
import com.ralrorex.meshsdk.command.printf.PrintfReceiveCommandAuthResponse;
import com.ralrorex.meshsdk.command.printf.PrintfReceiveCommandScanResponse;
import com.ralrorex.meshsdk.util.Bytes;
import com.ralrorex.meshsdk.util.Logger;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * BLE 收发：命令经广播（厂商数据）发出，设备的应答与扫描结果经 BLE 扫描收回。
 * 一条广播 = 26 字节命令：前两字节作厂商 id（小端），其余 24 字节作厂商数据；
 * 收到的广播原始数据 = 02 01 04 1b ff + 26 字节命令。
 */
public class CommandManager {
    private static final String TAG = "CommandManager";
    /** The system refuses more than 5 scan starts per 30 s. */
    private static final int MAX_SCAN_STARTS = 5;
    private static final long SCAN_WINDOW_MS = 30 * 1000;

    private static volatile CommandManager instance;

    private Context context;
    private IDeviceScanListener scanListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scanning;
    private int scanType = SCAN_TYPE_ALL;
    private final LinkedList<Long> scanStarts = new LinkedList<>();
    private Pending pending;
    private AdvertiseCallback advertiseCallback;
    private final Runnable advertiseEnd = new Runnable() {
        @Override
        public void run() {
            stopAdvertising();
        }
    };

    /** A command waiting for the device's answer. */
    private static class Pending {
        MeshSendCommand command;
        String appData;
        IMeshResponseListener listener;
        Runnable timeout;
    }

    public static CommandManager getInstance() {
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, IDeviceScanListener listener) {
        this.context = context.getApplicationContext();
        this.scanListener = listener;
    }

    private BluetoothAdapter adapter() {
        if (context == null) {
            return null;
        }
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bm == null ? null : bm.getAdapter();
    }

    public int startScan() {
        return startScan(SCAN_TYPE_ALL);
    }

    public synchronized int startScan(int type) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            return MESH_ERROR_NOT_SUPPORT;
        }
        if (!adapter.isEnabled()) {
            return MESH_ERROR_BLE_NOT_ABLE;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return MESH_ERROR_NOT_SUPPORT;
        }
        scanType = type;
        if (scanning) {
            return MESH_SUCCESS;
        }
        long now = SystemClock.elapsedRealtime();
        while (!scanStarts.isEmpty() && now - scanStarts.getFirst() > SCAN_WINDOW_MS) {
            scanStarts.removeFirst();
        }
        if (scanStarts.size() >= MAX_SCAN_STARTS) {
            return MESH_ERROR_TOO_OFTEN;
        }
        try {
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(MeshUtil.createScanFilterByType(type), settings, scanCallback);
        } catch (SecurityException e) {
            Logger.e(TAG, "startScan", e);
            return MESH_ERROR_BLE_NOT_ABLE;
        }
        scanStarts.addLast(now);
        scanning = true;
        Logger.d(TAG, "startScan,type=" + type);
        return MESH_SUCCESS;
    }

    public synchronized void stopScan() {
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        try {
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        } catch (Exception e) {
            Logger.e(TAG, "stopScan", e);
        }
    }

    public synchronized boolean isScaning() {
        return scanning;
    }

    /**
     * Sends a command that no device answers in particular (the mesh scan request).
     */
    public void startMesh(int code) {
        MeshSendCommand command = MeshUtil.getMashSendCommandByCode(code);
        byte[] content = command == null ? null : command.getMeshContent();
        if (content == null) {
            return;
        }
        synchronized (this) {
            if (pending != null) {
                return;
            }
            if (advertise(command.encodeData(content)) == MESH_SUCCESS) {
                handler.postDelayed(advertiseEnd, command.getSendCount() * (long) command.getSendInterval());
            }
        }
    }

    public void startMesh(int code, MeshDeviceInfo info, Object key, String appData, IMeshResponseListener listener) {
        MeshSendCommand command = MeshUtil.getMashSendCommandByCode(code);
        long timeout = command == null ? 0 : command.getSendCount() * (long) command.getSendInterval();
        startMesh(code, info, key, appData, timeout, listener);
    }

    /**
     * Advertises the command until the addressed device answers or the timeout (ms) runs out.
     */
    public void startMesh(int code, MeshDeviceInfo info, Object key, String appData, long timeout, IMeshResponseListener listener) {
        MeshSendCommand command = MeshUtil.getMashSendCommandByCode(code);
        if (command == null) {
            respond(listener, MESH_ERROR_NOT_SUPPORT, appData, null);
            return;
        }
        command.deviceInfo = info;
        command.privateData = key;
        byte[] content = command.getMeshContent();
        if (content == null) {
            respond(listener, MESH_FAILED, appData, null);
            return;
        }
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            respond(listener, MESH_ERROR_NOT_SUPPORT, appData, null);
            return;
        }
        if (!adapter.isEnabled()) {
            respond(listener, MESH_ERROR_BLE_NOT_ABLE, appData, null);
            return;
        }
        final Pending p = new Pending();
        p.command = command;
        p.appData = appData;
        p.listener = listener;
        int result;
        synchronized (this) {
            if (pending != null) {
                result = MESH_ERROR_BUSY;
            } else {
                pending = p;
                result = MESH_SUCCESS;
                if (!scanning) {
                    result = startScan(command instanceof BasePrintfSendCommand ? SCAN_TYPE_PRINT : SCAN_TYPE_MESH);
                }
                if (result == MESH_SUCCESS) {
                    result = advertise(command.encodeData(content));
                }
            }
        }
        if (result == MESH_ERROR_BUSY) {
            respond(listener, result, appData, null);
            return;
        }
        if (result != MESH_SUCCESS) {
            complete(p, result, null);
            return;
        }
        p.timeout = new Runnable() {
            @Override
            public void run() {
                complete(p, MESH_FAILED, null);
            }
        };
        handler.postDelayed(p.timeout, timeout);
    }

    public void stop() {
        stopScan();
        stopMesh();
    }

    /**
     * Stops sending; a command still waiting for its answer fails.
     */
    public void stopMesh() {
        Pending p;
        synchronized (this) {
            p = pending;
        }
        if (p != null) {
            complete(p, MESH_FAILED, null);
        }
        stopAdvertising();
    }

    private void complete(Pending p, int code, String data) {
        synchronized (this) {
            if (pending != p) {
                return;
            }
            pending = null;
            if (p.timeout != null) {
                handler.removeCallbacks(p.timeout);
            }
            stopAdvertising();
        }
        Logger.d(TAG, "complete,code=" + code + ",command=" + p.command.getMeshCode() + ",data=" + data);
        respond(p.listener, code, p.appData, data);
    }

    private void respond(IMeshResponseListener listener, int code, String appData, String data) {
        if (listener != null) {
            listener.onResponse(code, appData, data);
        }
    }

    private synchronized int advertise(byte[] data) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeAdvertiser advertiser = adapter == null ? null : adapter.getBluetoothLeAdvertiser();
        if (advertiser == null || data == null || data.length < 2) {
            return MESH_ERROR_NOT_SUPPORT;
        }
        stopAdvertising();
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .setTimeout(0)
                .build();
        int manufacturerId = (data[0] & 0xff) | ((data[1] & 0xff) << 8);
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .addManufacturerData(manufacturerId, Arrays.copyOfRange(data, 2, data.length))
                .build();
        advertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                Logger.e(TAG, "advertise fail,errorCode=" + errorCode);
            }
        };
        try {
            advertiser.startAdvertising(settings, advertiseData, advertiseCallback);
        } catch (SecurityException e) {
            Logger.e(TAG, "advertise", e);
            advertiseCallback = null;
            return MESH_ERROR_BLE_NOT_ABLE;
        }
        return MESH_SUCCESS;
    }

    private synchronized void stopAdvertising() {
        handler.removeCallbacks(advertiseEnd);
        if (advertiseCallback == null) {
            return;
        }
        BluetoothAdapter adapter = adapter();
        BluetoothLeAdvertiser advertiser = adapter == null ? null : adapter.getBluetoothLeAdvertiser();
        try {
            if (advertiser != null) {
                advertiser.stopAdvertising(advertiseCallback);
            }
        } catch (Exception e) {
            Logger.e(TAG, "stopAdvertising", e);
        }
        advertiseCallback = null;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (result.getScanRecord() != null) {
                onData(result.getScanRecord().getBytes(), result.getRssi());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.e(TAG, "scan fail,errorCode=" + errorCode);
            synchronized (CommandManager.this) {
                scanning = false;
            }
        }
    };

    private void onData(byte[] data, int rssi) {
        int code = MeshUtil.getMashCode(data);
        if (code == -1) {
            return;
        }
        MeshReceiveCommand command = MeshUtil.parseCommandByData(code, data);
        if (command == null) {
            return;
        }
        if (command instanceof MeshReceiveCommandScanResponse || command instanceof PrintfReceiveCommandScanResponse) {
            boolean print = command instanceof PrintfReceiveCommandScanResponse;
            int type;
            synchronized (this) {
                type = scanType;
            }
            if ((type == SCAN_TYPE_PRINT && !print) || (type == SCAN_TYPE_MESH && print)) {
                return;
            }
            MeshDeviceInfo info = print ? new MeshDeviceInfo().copy((PrintfReceiveCommandScanResponse) command)
                    : new MeshDeviceInfo().copy((MeshReceiveCommandScanResponse) command);
            info.rssi = rssi;
            if (scanListener != null) {
                scanListener.onDeviceScan(info);
            }
            return;
        }
        Pending p;
        synchronized (this) {
            p = pending;
        }
        if (p == null || !MeshUtil.isMatch(p.command.getMeshCode(), code)
                || p.command.deviceInfo == null || !Arrays.equals(p.command.deviceInfo.sn, command.sn)) {
            return;
        }
        boolean refused = command instanceof PrintfReceiveCommandAuthResponse
                && ((PrintfReceiveCommandAuthResponse) command).state != 0;
        complete(p, refused ? MESH_FAILED : MESH_SUCCESS, Bytes.toHexStr(command.sn));
    }
}
