// Stand-in for a Bluetooth Low Energy device's radio side, the base of the BLE device stand-ins in this
// package: its address, advertised name and advertisement (scan record) bytes, the RSSI a phone reads,
// and, for a connectable device, its GATT server: the services it offers, the writes it receives and the
// notifications it sends to the centrals that enabled them. The host's radio (testing/Radio) puts it in
// range and carries its advertisements and GATT traffic to the app.
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class BlePeripheral {
    /** The radio side: where a device's notifications go out. */
    public interface Air {
        void notify(BlePeripheral from, UUID characteristic, byte[] value);
    }

    public final String address;
    public final String name;
    public volatile int rssi;
    private final byte[] record;
    public volatile Air air;

    protected BlePeripheral(String address, String name, int rssi, byte[] record) {
        this.address = address;
        this.name = name;
        this.rssi = rssi;
        this.record = record;
    }

    /** The advertisement as a phone's scan gets it (advertising data, then scan response). */
    public byte[] record() {
        return record.clone();
    }

    /** The GATT server's services (none: a beacon, which can't be connected to). */
    public List<BluetoothGattService> services() {
        return Collections.emptyList();
    }

    /** One service with one characteristic that a central writes and subscribes to (with its CCC descriptor). */
    protected static List<BluetoothGattService> writeAndNotify(UUID serviceId, UUID characteristic) {
        BluetoothGattService service = new BluetoothGattService(serviceId, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(c);
        return Collections.singletonList(service);
    }

    /** A connected central wrote value to the characteristic. */
    public void onWrite(UUID characteristic, byte[] value) {
    }

    /** Sends value on the characteristic to the connected centrals that enabled its notifications. */
    protected final void notify(UUID characteristic, byte[] value) {
        Air a = air;
        if (a != null) {
            a.notify(this, characteristic, value.clone());
        }
    }
}
