// Stand-in for a sign-in beacon (a BLE advertiser set up at an event with the event's 16-byte sign code and
// the site's shared key; zero bytes stand in for that key, as for the shake page's door). Its advertisement
// is a 31-byte scan record: flags (02 01 06), then manufacturer data (1B FF) whose 26 bytes are a random
// 4-byte key (its first two bytes are the manufacturer id) and 22 bytes 7F, 4 zero bytes, the code, F7,
// masked as the shake page's codec (shake/CodecUtils) unmasks them. It can't be connected to.
package standin.device;

import java.security.SecureRandom;

public final class SignBeacon extends BlePeripheral {
    public SignBeacon(String address, byte[] key, byte[] code) {
        super(address, "签到", -50, record(key, code));
    }

    static byte[] record(byte[] key, byte[] code) {
        byte[] rand = new byte[4];
        new SecureRandom().nextBytes(rand);
        byte[] record = new byte[31];
        System.arraycopy(new byte[]{0x02, 0x01, 0x06, 0x1B, (byte) 0xFF}, 0, record, 0, 5);
        System.arraycopy(rand, 0, record, 5, 4);
        byte[] message = new byte[22];
        message[0] = 0x7F;
        System.arraycopy(code, 0, message, 5, 16);
        message[21] = (byte) 0xF7;
        byte[] masks = new byte[16];
        byte mask = (byte) 0xA5;
        for (int i = 0; i < 16; i++) {
            masks[i] = (byte) (key[i] ^ rand[0] ^ rand[1] ^ rand[2] ^ rand[3]);
            mask ^= masks[i];
        }
        for (int i = 0; i < message.length; i++, mask++) {
            record[9 + i] = (byte) (message[i] ^ mask ^ (i % 16) ^ masks[i % 16]);
        }
        return record;
    }
}
