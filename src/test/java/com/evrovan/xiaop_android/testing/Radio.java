package com.evrovan.xiaop_android.testing;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.device.BlePeripheral;

/**
 * The host's Bluetooth radio: device stand-ins ({@link BlePeripheral}) put in range with
 * {@code Radio.place(device)} (and out of it with {@code Radio.remove(device)}; all leave at the
 * end of a test) are seen by every scan of the app — the LE scanners' ScanCallbacks
 * ({@code BluetoothLeScanner.startScan}) and the adapter's legacy LeScanCallbacks
 * ({@code BluetoothAdapter.startLeScan}, which with Bluetooth off doesn't start) get each device's
 * advertisement bytes and RSSI on the main thread, once when the scan starts or the device comes in
 * range. {@code connectGatt} to a device in range connects to its GATT server (service discovery,
 * notifications enabled by writing the CCC descriptor, writes, the device's notifications, an answer
 * to a write going back over the link that wrote); a
 * device out of range never answers, so the caller's own timeout ends the attempt. Robolectric's
 * Bluetooth shadows, extended and bound in robolectric.properties.
 */
public final class Radio {
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final Map<String, BlePeripheral> inRange = new LinkedHashMap<>();
    private static final Map<ScanCallback, List<ScanFilter>> scans = new LinkedHashMap<>();
    private static final Map<BluetoothAdapter.LeScanCallback, UUID[]> leScans = new LinkedHashMap<>();
    private static final List<RadioGatt> links = new ArrayList<>();
    /** The link whose write a device is taking: what it notifies meanwhile answers that link only. */
    private static RadioGatt writer;
    /** The names of the devices seen in this test, which the phone keeps once it has seen them. */
    private static final Map<String, String> names = new LinkedHashMap<>();
    private static Application owner;

    private Radio() {
    }

    /** Puts the device in range: running scans see it. */
    public static synchronized void place(BlePeripheral device) {
        forThisTest();
        inRange.put(device.address, device);
        names.put(device.address, device.name);
        device.air = Radio::deliverNotification;
        for (ScanCallback scan : new ArrayList<>(scans.keySet())) {
            deliver(scan, scans.get(scan), device);
        }
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(leScans.keySet())) {
            deliver(scan, leScans.get(scan), device);
        }
    }

    /** Takes the device out of range: its connections drop. */
    public static synchronized void remove(BlePeripheral device) {
        forThisTest();
        inRange.remove(device.address);
        for (RadioGatt link : new ArrayList<>(links)) {
            if (link.peer == device) {
                link.drop();
            }
        }
    }

    static synchronized String nameOf(String address) {
        forThisTest();
        return names.get(address);
    }

    static synchronized BlePeripheral at(String address) {
        forThisTest();
        return inRange.get(address);
    }

    /** A new test (a new application) starts with nothing in range and no scan running. */
    private static void forThisTest() {
        Application app = RuntimeEnvironment.getApplication();
        if (owner != app) {
            owner = app;
            for (BlePeripheral d : inRange.values()) {
                d.air = null;
            }
            inRange.clear();
            scans.clear();
            leScans.clear();
            links.clear();
            names.clear();
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BluetoothDevice deviceOf(BlePeripheral d) {
        return ShadowBluetoothDevice.newInstance(d.address);
    }

    private static void deliver(ScanCallback scan, List<ScanFilter> filters, BlePeripheral d) {
        ScanResult result = new ScanResult(deviceOf(d), ScanRecord.parseFromBytes(d.record()), d.rssi,
                SystemClock.elapsedRealtimeNanos());
        if (filters != null && !filters.isEmpty() && filters.stream().noneMatch(f -> f.matches(result))) {
            return;
        }
        onMain(() -> {
            synchronized (Radio.class) {
                if (!scans.containsKey(scan)) {
                    return;
                }
            }
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        });
    }

    private static void deliver(BluetoothAdapter.LeScanCallback scan, UUID[] uuids, BlePeripheral d) {
        byte[] record = d.record();
        if (uuids != null && uuids.length > 0) {
            List<ParcelUuid> offered = ScanRecord.parseFromBytes(record).getServiceUuids();
            for (UUID u : uuids) {
                if (offered == null || !offered.contains(new ParcelUuid(u))) {
                    return;
                }
            }
        }
        BluetoothDevice device = deviceOf(d);
        int rssi = d.rssi;
        onMain(() -> {
            synchronized (Radio.class) {
                if (!leScans.containsKey(scan)) {
                    return;
                }
            }
            scan.onLeScan(device, rssi, record);
        });
    }

    private static synchronized void deliverNotification(BlePeripheral from, UUID characteristic, byte[] value) {
        for (RadioGatt link : new ArrayList<>(links)) {
            if (link.peer == from && link.connected && link.subscribed.contains(characteristic) && (writer == null || writer == link)) {
                link.notification(characteristic, value);
            }
        }
    }

    /** The LE scanner: a scan gets the devices in range. */
    @Implements(BluetoothLeScanner.class)
    public static class RadioLeScanner extends ShadowBluetoothLeScanner {
        @Implementation
        @Override
        protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            super.startScan(filters, settings, callback);
            synchronized (Radio.class) {
                forThisTest();
                scans.put(callback, filters);
                for (BlePeripheral d : inRange.values()) {
                    deliver(callback, filters, d);
                }
            }
        }

        @Implementation
        @Override
        protected void stopScan(ScanCallback callback) {
            super.stopScan(callback);
            synchronized (Radio.class) {
                scans.remove(callback);
            }
        }
    }

    /** The adapter's legacy LE scan: with Bluetooth off it doesn't start, as on a phone. */
    @Implements(BluetoothAdapter.class)
    public static class RadioAdapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean startLeScan(BluetoothAdapter.LeScanCallback callback) {
            return startLeScan(null, callback);
        }

        @Implementation
        @Override
        protected boolean startLeScan(UUID[] serviceUuids, BluetoothAdapter.LeScanCallback callback) {
            if (!isEnabled() || !super.startLeScan(serviceUuids, callback)) {
                return false;
            }
            synchronized (Radio.class) {
                forThisTest();
                leScans.put(callback, serviceUuids);
                for (BlePeripheral d : inRange.values()) {
                    deliver(callback, serviceUuids, d);
                }
            }
            return true;
        }

        @Implementation
        @Override
        protected void stopLeScan(BluetoothAdapter.LeScanCallback callback) {
            super.stopLeScan(callback);
            synchronized (Radio.class) {
                leScans.remove(callback);
            }
        }
    }

    /** A remote device: its name is the one it advertises; connectGatt opens a link to it. */
    @Implements(BluetoothDevice.class)
    public static class RadioDevice extends ShadowBluetoothDevice {
        @RealObject
        BluetoothDevice self;

        @Implementation
        @Override
        protected String getName() {
            String name = nameOf(self.getAddress());
            return name != null ? name : super.getName();
        }

        private BluetoothGatt open(BluetoothGatt gatt) {
            ((RadioGatt) Shadow.extract(gatt)).open(self.getAddress());
            return gatt;
        }

        @Implementation
        @Override
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback) {
            return open(super.connectGatt(context, autoConnect, callback));
        }

        @Implementation
        @Override
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport) {
            return open(super.connectGatt(context, autoConnect, callback, transport));
        }

        @Implementation
        @Override
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport, int phy) {
            return open(super.connectGatt(context, autoConnect, callback, transport, phy));
        }

        @Implementation
        @Override
        protected BluetoothGatt connectGatt(Context context, boolean autoConnect, BluetoothGattCallback callback, int transport,
                                            int phy, Handler handler) {
            return open(super.connectGatt(context, autoConnect, callback, transport, phy, handler));
        }
    }

    /**
     * A GATT client's link to a device: connects when the device is in range, discovers a copy of
     * its services, carries writes to it and its notifications back (only those whose CCC
     * descriptor the client wrote and that the client enabled locally).
     */
    @Implements(BluetoothGatt.class)
    public static class RadioGatt extends ShadowBluetoothGatt {
        @RealObject
        BluetoothGatt self;
        private String address;
        volatile BlePeripheral peer;
        volatile boolean connected;
        private final List<BluetoothGattService> discovered = new ArrayList<>();
        final Set<UUID> subscribed = new HashSet<>();
        private final Set<UUID> enabledLocally = new HashSet<>();

        void open(String address) {
            this.address = address;
            connect();
        }

        private void callback(java.util.function.Consumer<BluetoothGattCallback> call) {
            BluetoothGattCallback cb = getGattCallback();
            if (cb != null) {
                onMain(() -> call.accept(cb));
            }
        }

        @Implementation
        @Override
        protected boolean connect() {
            BlePeripheral d = address == null ? null : at(address);
            if (d == null || d.services().isEmpty()) {
                // nothing answers: the attempt stays pending
                return true;
            }
            synchronized (Radio.class) {
                peer = d;
                connected = true;
                if (!links.contains(this)) {
                    links.add(this);
                }
            }
            callback(cb -> cb.onConnectionStateChange(self, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
            return true;
        }

        void drop() {
            boolean was = connected;
            connected = false;
            subscribed.clear();
            synchronized (Radio.class) {
                links.remove(this);
            }
            if (was) {
                callback(cb -> cb.onConnectionStateChange(self, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
            }
        }

        @Implementation
        @Override
        protected void disconnect() {
            drop();
        }

        @Implementation
        @Override
        protected void close() {
            setGattCallback(null);
            drop();
        }

        @Implementation
        @Override
        protected boolean discoverServices() {
            if (!connected) {
                return false;
            }
            discovered.clear();
            for (BluetoothGattService s : peer.services()) {
                BluetoothGattService copy = new BluetoothGattService(s.getUuid(), s.getType());
                for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
                    BluetoothGattCharacteristic cc = new BluetoothGattCharacteristic(c.getUuid(), c.getProperties(), c.getPermissions());
                    for (BluetoothGattDescriptor d : c.getDescriptors()) {
                        cc.addDescriptor(new BluetoothGattDescriptor(d.getUuid(), d.getPermissions()));
                    }
                    copy.addCharacteristic(cc);
                }
                discovered.add(copy);
            }
            callback(cb -> cb.onServicesDiscovered(self, BluetoothGatt.GATT_SUCCESS));
            return true;
        }

        @Implementation
        @Override
        protected List<BluetoothGattService> getServices() {
            return new ArrayList<>(discovered);
        }

        @Implementation
        @Override
        protected BluetoothGattService getService(UUID uuid) {
            for (BluetoothGattService s : discovered) {
                if (s.getUuid().equals(uuid)) {
                    return s;
                }
            }
            return null;
        }

        @Implementation
        @Override
        protected boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
            if (!connected) {
                return false;
            }
            if (enable) {
                enabledLocally.add(characteristic.getUuid());
            } else {
                enabledLocally.remove(characteristic.getUuid());
            }
            return true;
        }

        @Implementation
        @Override
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            return writeDescriptor(descriptor, descriptor.getValue()) == BluetoothStatusCodes.SUCCESS;
        }

        @Implementation
        @Override
        protected int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
            if (!connected || value == null) {
                return BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED;
            }
            if (CCC.equals(descriptor.getUuid())) {
                UUID c = descriptor.getCharacteristic().getUuid();
                if (Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
                    subscribed.remove(c);
                } else {
                    subscribed.add(c);
                }
            }
            callback(cb -> cb.onDescriptorWrite(self, descriptor, BluetoothGatt.GATT_SUCCESS));
            return BluetoothStatusCodes.SUCCESS;
        }

        @Implementation
        @Override
        protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
            return writeCharacteristic(characteristic, characteristic.getValue(), characteristic.getWriteType())
                    == BluetoothStatusCodes.SUCCESS;
        }

        @Implementation
        @Override
        protected int writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] value, int writeType) {
            if (!connected || value == null) {
                return BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED;
            }
            BlePeripheral to = peer;
            byte[] sent = value.clone();
            onMain(() -> {
                if (connected && peer == to) {
                    writer = this;
                    try {
                        to.onWrite(characteristic.getUuid(), sent);
                    } finally {
                        writer = null;
                    }
                    BluetoothGattCallback cb = getGattCallback();
                    if (cb != null) {
                        cb.onCharacteristicWrite(self, characteristic, BluetoothGatt.GATT_SUCCESS);
                    }
                }
            });
            return BluetoothStatusCodes.SUCCESS;
        }

        void notification(UUID characteristic, byte[] value) {
            if (!enabledLocally.contains(characteristic)) {
                return;
            }
            for (BluetoothGattService s : discovered) {
                BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
                if (c != null) {
                    callback(cb -> {
                        c.setValue(value);
                        cb.onCharacteristicChanged(self, c, value);
                    });
                    return;
                }
            }
        }
    }
}
