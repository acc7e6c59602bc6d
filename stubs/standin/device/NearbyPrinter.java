// Stand-in for a printer with a connectable Bluetooth tag (a device), which its web page talks to through the
// app's Bluetooth bridge (XiaopNearBy): it advertises its id as NearbyTag does (company 00 F0), and its GATT
// service 0000f000-… has characteristic c4edc000-9daf-11e3-8003-00025b000b00 (write, notify). Frames are
// 7F <command> <data…> F7, as the bridge's closing frame 7F 02 00 00 F7 is: command 02 ends the session
// (no answer); any other command is answered with 7F <command> 00 <status> F7 (status 01: done, 00: not
// a frame it takes). What it received is kept in received().
package standin.device;

import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class NearbyPrinter extends NearbyTag {
    public static final UUID SERVICE = UUID.fromString("0000f000-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("c4edc000-9daf-11e3-8003-00025b000b00");
    private final List<byte[]> received = new CopyOnWriteArrayList<>();

    public NearbyPrinter(String address, String name, String id, int rssi) {
        super(address, name, id, rssi);
    }

    @Override
    public List<BluetoothGattService> services() {
        return writeAndNotify(SERVICE, CHARACTERISTIC);
    }

    /** The frames written to it, in order. */
    public List<byte[]> received() {
        return received;
    }

    @Override
    public void onWrite(UUID characteristic, byte[] frame) {
        if (!CHARACTERISTIC.equals(characteristic)) {
            return;
        }
        received.add(frame);
        boolean framed = frame.length >= 3 && frame[0] == 0x7F && frame[frame.length - 1] == (byte) 0xF7;
        if (framed && frame[1] == 0x02) {
            return;
        }
        notify(CHARACTERISTIC, new byte[]{0x7F, framed ? frame[1] : 0, 0x00, (byte) (framed ? 1 : 0), (byte) 0xF7});
    }
}
