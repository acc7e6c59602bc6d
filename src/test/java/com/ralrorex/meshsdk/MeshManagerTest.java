package com.ralrorex.meshsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrorex.meshsdk.util.Bytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Printers over BLE through MeshManager (initialised at app start) and CommandManager, on
 * Robolectric's BLE shadows, with a printer stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshManagerTest {
    private final byte[] sn = {0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F};
    private final byte[] key = "0123456789abcdef".getBytes();

    private int call(PrinterStandIn printer, java.util.function.Consumer<IMeshResponseListener> request) throws Exception {
        List<Integer> codes = new ArrayList<>();
        request.accept((code, appId, data) -> codes.add(code));
        printer.answer();
        shadowOf(Looper.getMainLooper()).idle();
        if (codes.isEmpty()) {
            printer.answer();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes.get(0);
    }

    @Test
    public void printerIsFoundUnlockedAndGivenTimeAndKey() throws Exception {
        MeshManager mesh = MeshManager.getInstance();
        mesh.init(RuntimeEnvironment.getApplication());
        PrinterStandIn printer = new PrinterStandIn(sn, key);

        android.bluetooth.BluetoothAdapter adapter = ((android.bluetooth.BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        assertEquals(MeshConstants.MESH_ERROR_BLE_NOT_ABLE, mesh.startPrintfScan());
        shadowOf(adapter).setEnabled(true);
        assertEquals(MeshConstants.MESH_SUCCESS, mesh.startPrintfScan());
        printer.broadcast(96, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<MeshDeviceInfo> found = mesh.getMeshDeviceInfo();
        assertEquals(1, found.size());
        assertEquals(Bytes.toHexStr(sn), Bytes.toHexStr(found.get(0).sn));
        assertEquals(-48, found.get(0).rssi);

        MeshDeviceInfo info = found.get(0);
        assertEquals(MeshConstants.MESH_SUCCESS, call(printer, l -> mesh.authPrint(info, "app", key, l)));
        assertEquals(MeshConstants.MESH_FAILED, call(printer, l -> mesh.authPrint(info, "app", "fedcba9876543210".getBytes(), l)));

        List<Integer> codes = new ArrayList<>();
        mesh.startConfigPrint(info, "app", key, System.currentTimeMillis() - android.os.SystemClock.uptimeMillis(), (code, appId, data) -> codes.add(code));
        printer.answer();
        shadowOf(Looper.getMainLooper()).idle();
        printer.answer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MeshConstants.MESH_SUCCESS), codes);
        assertArrayEquals(key, printer.keySet);
        assertTrue(printer.timeSet[0] >= Calendar.getInstance().get(Calendar.YEAR) - 1);
        mesh.stop();
    }

    @Test
    public void meshNodesAnswerTheScanRequest() throws Exception {
        MeshManager mesh = MeshManager.getInstance();
        mesh.init(RuntimeEnvironment.getApplication());
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        assertEquals(MeshConstants.MESH_SUCCESS, mesh.startMeshDeviceScan());
        new PrinterStandIn(sn, key).meshNodeAnswer(0x0102);
        shadowOf(Looper.getMainLooper()).idle();
        MeshDeviceInfo node = mesh.getMeshDeviceInfo().get(0);
        assertEquals(MeshConstants.MESH_CODE_SCAN_RESPONSE, node.meshCode);
        assertEquals(0x0102, node.address);
        mesh.stop();
    }
}
