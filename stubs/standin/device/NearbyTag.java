// Stand-in for a device that the shake page's 附近 finds (e.g. a printer with a Bluetooth tag): a beacon
// that advertises its 20-byte id in its manufacturer data, as NearByManager reads it from the scan
// record: flags (02 01 06), then the manufacturer field (1A FF), company 00 F0, the id (the record's
// bytes 7 to 26, which the app looks up on the server) and three spare bytes. It can't be connected to.
package standin.device;

import java.nio.ByteBuffer;

public class NearbyTag extends BlePeripheral {
    public NearbyTag(String address, String name, String id, int rssi) {
        super(address, name, rssi, record(id));
    }

    /** The advertisement carrying the 40-hex-digit id. */
    static byte[] record(String id) {
        if (id.length() != 40) {
            throw new IllegalArgumentException("a tag's id is 20 bytes: " + id);
        }
        ByteBuffer b = ByteBuffer.allocate(30).put(new byte[]{0x02, 0x01, 0x06, 0x1A, (byte) 0xFF, 0x00, (byte) 0xF0});
        for (int i = 0; i < 40; i += 2) {
            b.put((byte) Integer.parseInt(id.substring(i, i + 2), 16));
        }
        return b.array();
    }
}
