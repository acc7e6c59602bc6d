// Stand-in for FastBle (com.clj.fastble, not on Maven Central), a BLE device library, doing its work on
// Android's Bluetooth API as the library does: scans with the adapter's LE scanner (BleScanner), connects
// with connectGatt and discovers the services (a connect not answered within the connect time is tried
// again as often as set, then fails with a timeout), enables notifications (setCharacteristicNotification
// and the CCC descriptor written), writes (split into 20-byte packets, each after the last one's write
// answer, where split is asked); each result goes through the same callbacks, on the main thread. With
// Bluetooth off a scan doesn't start (onScanStarted(false)) and a connect fails.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long SCAN_TIME = 10000;
    private static final int SPLIT_WRITE_NUM = 20;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private Application context;
    private int reConnectCount;
    private long reConnectInterval = 5000;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;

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
        reConnectCount = Math.min(count, 10);
        reConnectInterval = Math.max(interval, 0);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time <= 0 ? 100 : time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    private boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public void scan(BleScanCallback callback) {
        if (!isBlueEnable()) {
            // Bluetooth not enable!
            callback.onScanStarted(false);
            return;
        }
        BleScanner.getInstance().scan(adapter(), SCAN_TIME, callback);
    }

    public void cancelScan() {
        BleScanner.getInstance().stopLeScan();
    }

    public synchronized BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        if (!isBlueEnable()) {
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        if (device == null || device.getDevice() == null) {
            callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Not Found Device Exception Occurred!"));
            return null;
        }
        Link link = new Link(device, callback);   // a link already open to the device stays open
        links.put(device.getKey(), link);
        return link.connect();
    }

    private synchronized Link connected(BleDevice device) {
        Link link = device == null ? null : links.get(device.getKey());
        return link != null && link.state == Link.CONNECTED ? link : null;
    }

    public boolean isConnected(BleDevice device) {
        return connected(device) != null;
    }

    public void disconnect(BleDevice device) {
        Link link = connected(device);
        if (link != null) {
            link.activeDisconnect = true;
            link.gatt.disconnect();
        }
    }

    public synchronized void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device);
        }
    }

    public synchronized void destroy() {
        for (Link link : new ArrayList<>(links.values())) {
            link.close();
        }
        links.clear();
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Link link = connected(device);
        if (link == null) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        BluetoothGattCharacteristic c = link.characteristic(serviceUuid, notifyUuid);
        if (c == null || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support notify!"));
            return;
        }
        String key = c.getUuid().toString();
        link.notifyCallbacks.put(key, callback);
        Runnable timeout = () -> {
            if (link.notifyPending.remove(key) != null) {
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            }
        };
        link.notifyPending.put(key, timeout);
        main.postDelayed(timeout, operateTimeout);
        String failure = null;
        BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (!link.gatt.setCharacteristicNotification(c, true)) {
            failure = "gatt setCharacteristicNotification fail";
        } else if (descriptor == null) {
            failure = "descriptor equals null";
        } else {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!link.gatt.writeDescriptor(descriptor)) {
                failure = "gatt writeDescriptor fail";
            }
        }
        if (failure != null) {
            main.removeCallbacks(link.notifyPending.remove(key));
            callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, failure));
        }
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, boolean split,
                      BleWriteCallback callback) {
        if (data == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "data is Null!"));
            return;
        }
        Link link = connected(device);
        if (link == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
        } else if (split && data.length > SPLIT_WRITE_NUM) {
            LinkedList<byte[]> packets = new LinkedList<>();
            for (int i = 0; i < data.length; i += SPLIT_WRITE_NUM) {
                packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + SPLIT_WRITE_NUM)));
            }
            int total = packets.size();
            link.write(serviceUuid, writeUuid, packets.poll(), new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total1, byte[] justWrite) {
                    callback.onWriteSuccess(total - packets.size(), total, justWrite);
                    if (!packets.isEmpty()) {
                        link.write(serviceUuid, writeUuid, packets.poll(), this);
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    callback.onWriteFailure(exception);
                }
            });
        } else {
            link.write(serviceUuid, writeUuid, data, callback);
        }
    }

    /** One device's connection (the library's BleBluetooth). */
    private final class Link extends BluetoothGattCallback {
        static final int CONNECTING = 1;
        static final int CONNECTED = 2;
        static final int DISCONNECTED = 3;
        final BleDevice device;
        final BleGattCallback callback;
        final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        final Map<String, Runnable> notifyPending = new HashMap<>();
        final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();
        final Map<String, Runnable> writePending = new HashMap<>();
        volatile int state;
        volatile boolean activeDisconnect;
        BluetoothGatt gatt;
        int retries;
        private final Runnable overTime = this::overTime;

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGatt connect() {
            state = CONNECTING;
            callback.onStartConnect();
            gatt = device.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            if (gatt == null) {
                fail(new BleException(BleException.ERROR_CODE_OTHER, "GATT connect exception occurred!"));
            } else {
                main.postDelayed(overTime, connectOverTime);
            }
            return gatt;
        }

        private void overTime() {
            if (state != CONNECTING) {
                return;
            }
            gatt.disconnect();
            gatt.close();
            if (retries < reConnectCount) {
                retries++;
                main.postDelayed(this::connect, reConnectInterval);
            } else {
                fail(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
            }
        }

        private void fail(BleException e) {
            state = DISCONNECTED;
            synchronized (BleManager.this) {
                links.remove(device.getKey(), this);
            }
            callback.onConnectFail(device, e);
        }

        void close() {
            state = DISCONNECTED;
            main.removeCallbacks(overTime);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        BluetoothGattCharacteristic characteristic(String serviceUuid, String characteristicUuid) {
            BluetoothGattService service = serviceUuid == null ? null : gatt.getService(UUID.fromString(serviceUuid));
            return service == null || characteristicUuid == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
        }

        void write(String serviceUuid, String writeUuid, byte[] data, BleWriteCallback writeCallback) {
            if (data == null || data.length <= 0) {
                writeCallback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty"));
                return;
            }
            BluetoothGattCharacteristic c = characteristic(serviceUuid, writeUuid);
            if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                writeCallback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
                return;
            }
            String key = c.getUuid().toString();
            writeCallbacks.put(key, writeCallback);
            Runnable timeout = () -> {
                if (writePending.remove(key) != null) {
                    writeCallback.onWriteFailure(new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!"));
                }
            };
            main.removeCallbacks(writePending.put(key, timeout));
            main.postDelayed(timeout, operateTimeout);
            c.setValue(data);
            if (!gatt.writeCharacteristic(c)) {
                main.removeCallbacks(writePending.remove(key));
                writeCallback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && state == CONNECTING) {
                    main.removeCallbacks(overTime);
                    // the library discovers the services half a second after connecting
                    main.postDelayed(() -> {
                        if (!gatt.discoverServices()) {
                            close();
                            fail(new BleException(BleException.ERROR_CODE_OTHER, "GATT discover services exception occurred!"));
                        }
                    }, 500);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (state == CONNECTING) {
                        main.removeCallbacks(overTime);
                        gatt.close();
                        if (retries < reConnectCount) {
                            retries++;
                            main.postDelayed(this::connect, reConnectInterval);
                        } else {
                            fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                        }
                    } else if (state == CONNECTED) {
                        state = DISCONNECTED;
                        synchronized (BleManager.this) {
                            links.remove(device.getKey(), this);
                        }
                        gatt.close();
                        callback.onDisConnected(activeDisconnect, device, gatt, status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (g != gatt || state != CONNECTING) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    state = CONNECTED;
                    activeDisconnect = false;
                    synchronized (BleManager.this) {       // the device's notify and write go to the link connected last
                        links.put(device.getKey(), this);
                    }
                    callback.onConnectSuccess(device, gatt, status);
                } else {
                    close();
                    fail(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            String key = descriptor.getCharacteristic().getUuid().toString();
            main.post(() -> {
                Runnable timeout = notifyPending.remove(key);
                BleNotifyCallback cb = notifyCallbacks.get(key);
                if (timeout == null || cb == null) {
                    return;
                }
                main.removeCallbacks(timeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onNotifySuccess();
                } else {
                    cb.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            String key = characteristic.getUuid().toString();
            byte[] value = characteristic.getValue();
            main.post(() -> {
                BleNotifyCallback cb = notifyCallbacks.get(key);
                if (cb != null) {
                    cb.onCharacteristicChanged(value);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            String key = characteristic.getUuid().toString();
            byte[] value = characteristic.getValue();
            main.post(() -> {
                Runnable timeout = writePending.remove(key);
                BleWriteCallback cb = writeCallbacks.get(key);
                if (timeout == null || cb == null) {
                    return;
                }
                main.removeCallbacks(timeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onWriteSuccess(1, 1, value);
                } else {
                    cb.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                }
            });
        }
    }
}
