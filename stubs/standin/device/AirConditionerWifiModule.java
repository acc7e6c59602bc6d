// Stand-in for the air conditioner's Bluetooth Wi-Fi module in its set-up mode (a device), as
// StartAirConditionWifiConfigFragment speaks to it: it advertises under the code on the conditioner's label
// (SG..., its name) with service 0xB1E1 in its advertisement; its GATT service 0000b1e1-… has one
// characteristic 00002bbb-… (write, notify). Both sides send frames A6 <count> <index> <code> <data> <bcc>
// (bcc: XOR of the bytes before it), data split over frames of up to 15 bytes. Network name (F0) -> F1;
// password (F2) -> it joins the network if the password is that network's (a Wi-Fi in range: its name
// and password given to the stand-in), answering F4 with its Wi-Fi MAC, else F9; bind (F5) -> F6.
package standin.device;

import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AirConditionerWifiModule extends BlePeripheral {
    public static final UUID SERVICE = UUID.fromString("0000b1e1-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("00002bbb-0000-1000-8000-00805f9b34fb");
    public final byte[] wifiMac;
    private final Map<String, String> networks;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private volatile String ssid;
    private volatile String joined;

    /** networks: the Wi-Fi networks in its range, name to password. */
    public AirConditionerWifiModule(String address, String code, byte[] wifiMac, Map<String, String> networks) {
        super(address, code, -55, advertisement(code));
        this.wifiMac = wifiMac.clone();
        this.networks = networks;
    }

    private static byte[] advertisement(String code) {
        byte[] name = code.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, (byte) 0xE1, (byte) 0xB1}, 0, 7);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    @Override
    public List<BluetoothGattService> services() {
        return writeAndNotify(SERVICE, CHARACTERISTIC);
    }

    /** The network it joined (null: none yet). */
    public String joined() {
        return joined;
    }

    @Override
    public synchronized void onWrite(UUID characteristic, byte[] frame) {
        if (!CHARACTERISTIC.equals(characteristic) || frame.length < 5 || (frame[0] & 0xFF) != 0xA6) {
            return;
        }
        byte bcc = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            bcc ^= frame[i];
        }
        if (bcc != frame[frame.length - 1]) {
            return;
        }
        int count = frame[1] & 0xFF;
        int index = frame[2] & 0xFF;
        int code = frame[3] & 0xFF;
        if (index == 0) {
            pending.reset();
        }
        pending.write(frame, 4, frame.length - 5);
        if (index + 1 < count) {
            return;
        }
        String data = new String(pending.toByteArray(), StandardCharsets.UTF_8);
        switch (code) {
            case 0xF0:
                ssid = data;
                answer(0xF1, new byte[0]);
                break;
            case 0xF2:
                if (ssid != null && data.equals(networks.get(ssid))) {
                    joined = ssid;
                    answer(0xF4, wifiMac);
                } else {
                    answer(0xF9, new byte[0]);
                }
                break;
            case 0xF5:
                if (joined != null) {
                    answer(0xF6, new byte[0]);
                }
                break;
            default:
                break;
        }
    }

    private void answer(int code, byte[] data) {
        byte[] frame = new byte[5 + data.length];
        frame[0] = (byte) 0xA6;
        frame[1] = 1;
        frame[3] = (byte) code;
        System.arraycopy(data, 0, frame, 4, data.length);
        for (int i = 0; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        notify(CHARACTERISTIC, frame);
    }
}
