package com.ralrorex.meshsdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.ralrorex.meshsdk.command.printf.BasePrintfSendCommand;
import com.ralrorex.meshsdk.command.printf.PrintfReceiveCommandAuthResponse;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Stand-in for a BLE printer (a device) on Robolectric's BLE shadows: it answers a scan with its serial
 * number, and each command the phone advertises with the matching response, scrambled as printers do.
 */
class PrinterStandIn {
    final byte[] sn;
    final byte[] unlockKey;
    byte[] keySet;
    int[] timeSet;

    PrinterStandIn(byte[] sn, byte[] unlockKey) {
        this.sn = sn;
        this.unlockKey = unlockKey;
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Broadcasts a response: flags + 26 bytes of manufacturer data, as the printer sends it. */
    void broadcast(int code, int state) throws Exception {
        byte[] content = new byte[26];
        content[0] = 0x5A;
        content[1] = (byte) code;
        content[2] = 0x13;
        content[3] = 0x37;
        System.arraycopy(sn, 0, content, 4, 6);
        content[10] = (byte) state;
        deliver(new BasePrintfSendCommand() {
            public byte[] getMeshContent() {
                return null;
            }

            public int getMeshCode() {
                return code;
            }
        }.encodeData(content));
    }

    /** A mesh node's answer to the scan request: serial, net, group, address, scrambled with the mesh key. */
    void meshNodeAnswer(int address) throws Exception {
        byte[] content = new byte[26];
        content[0] = 0x7F;
        content[1] = 80;
        System.arraycopy(sn, 0, content, 3, 6);
        content[9] = 1;
        content[10] = 2;
        content[11] = (byte) (address >> 8);
        content[12] = (byte) address;
        deliver(MeshUtil.encodeOrDecodeMassage(MeshConstants.keyMesh, content));
    }

    private void deliver(byte[] encoded) throws Exception {
        byte[] raw = new byte[31];
        System.arraycopy(new byte[]{0x02, 0x01, 0x04, 0x1b, (byte) 0xff}, 0, raw, 0, 5);
        System.arraycopy(encoded, 0, raw, 5, 26);
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, raw);
        ScanResult result = new ScanResult(adapter().getRemoteDevice("00:11:22:33:44:55"), record, -48, 0);
        for (ScanCallback callback : shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** Reads the command the phone is advertising and answers it. */
    void answer() throws Exception {
        AdvertiseData data = shadowOf(adapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
        int id = data.getManufacturerSpecificData().keyAt(0);
        byte[] rest = data.getManufacturerSpecificData().valueAt(0);
        byte[] content = new byte[26];
        content[0] = (byte) id;
        content[1] = (byte) (id >> 8);
        System.arraycopy(rest, 0, content, 2, 24);
        byte[] plain = new PrintfReceiveCommandAuthResponse().decodeData(content);
        if (!Arrays.equals(sn, Arrays.copyOfRange(plain, 4, 10))) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(plain, 10, 26);
        switch (plain[1] & 0xff) {
            case 98:
                broadcast(100, Arrays.equals(payload, unlockKey) ? 0 : 1);
                break;
            case 101:
                timeSet = new int[]{payload[0] + 2000, payload[1], payload[2]};
                broadcast(102, 0);
                break;
            case 97:
                keySet = payload;
                broadcast(99, 0);
                break;
            default:
                break;
        }
    }
}
