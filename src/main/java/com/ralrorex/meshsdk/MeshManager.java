/*
 * Acts as the process-wide entry point for scanning and pairing: it hands itself to CommandManager
 * as the scan listener, keeps a list of discovered devices with no serial-number duplicates, and
 * passes new or changed devices on to registered listeners. Pairing steps are chained through
 * CommandManager callbacks. Mesh pairing sends a keyset command and, on success, an access
 * command. Print configuration sends a time set and then a keyset. The final code in each chain
 * goes to the caller's listener.
 */
package com.ralrorex.meshsdk;

import static com.ralrorex.meshsdk.MeshConstants.*;

import android.content.Context;
import android.os.SystemClock;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MeshManager implements IDeviceScanListener {


    /**
     * Volatile so the double-checked locking in getInstance cannot expose a partly built instance
     * to another thread.
     */
    public volatile static MeshManager instance;

    private LinkedList<IDeviceScanListener> listeners = new LinkedList<>();
    public List<MeshDeviceInfo> meshDeviceInfos = new ArrayList<>();

    public synchronized void addListener(IDeviceScanListener listener) {
        // A listener already present by equals is not added again, so it is notified once per
        // event.
        if (listeners.indexOf(listener) == -1) {
            listeners.add(listener);
        }
    }

    public synchronized void  removeListener(IDeviceScanListener listener) {
        if (listeners.indexOf(listener) != -1) {
            listeners.remove(listener);
        }
    }

    public static MeshManager getInstance() {
        if (instance == null) {
            synchronized (MeshManager.class) {
                if (instance == null) {
                    instance = new MeshManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Passing this registers the manager as the device scan listener, so scan results arrive
        // in onDeviceScan; it must run before scanning.
        CommandManager.getInstance().init(context,this);
    }

    public synchronized int startMeshDeviceScan() {
        return startMeshDeviceScan(true);
    }

    public synchronized int startMeshDeviceScan(boolean reScan) {
        // The list is emptied on every call, so devices seen earlier are reported again as new.
        meshDeviceInfos.clear();
        int code = MESH_SUCCESS;
        // With reScan true a scan is always started; with false a running scan is kept and code
        // stays MESH_SUCCESS.
        if (reScan) {
            code = startScan();
        } else {
            if (!isScaning()) {
                code = startScan();
            }
        }

        // The scan command is issued whether or not starting the scan succeeded.
        CommandManager.getInstance().startMesh(MESH_CODE_SEND_SCAN);
        return code;
    }

    public boolean isScaning() {
        return CommandManager.getInstance().isScaning();
    }

    public synchronized int startScan() {
        int code = CommandManager.getInstance().startScan();
        return code;
    }

    public synchronized void stopScan() {
        CommandManager.getInstance().stopScan();
    }

    /**
     * 链接到Mesh 设备
     */
    public synchronized void startMesh(MeshDeviceInfo info, String appData, Object key, IMeshResponseListener mashResponseListener) {
        // First pairing step: the keyset command carries the caller's key, and only a success code
        // moves on to the access command; any other code ends the chain at the caller's listener.
        CommandManager.getInstance().startMesh(MESH_CODE_SEND_KEYSET, info, key,
                appData, (code, appId, name) -> {
                    if (code == MESH_SUCCESS) {
                        sendMeshAccessCommand(info, appData, mashResponseListener);
                    } else {
                        dealMeshOver(code, appId, name, mashResponseListener);
                    }
                });
    }

    /**
     * 绑定到Mesh
     */
    private void sendMeshAccessCommand(MeshDeviceInfo info, String appData, IMeshResponseListener mashResponseListener) {

        // The access command is sent with an empty key, and its result, success or not, is what
        // the caller receives.
        CommandManager.getInstance().startMesh(MESH_CODE_SEND_ACCESS, info, "",
                appData, (code, appId, name) -> {
                    if (code == MESH_SUCCESS) {
                        dealMeshOver(code, appId, name, mashResponseListener);
                    } else {
                        dealMeshOver(code, appId, name, mashResponseListener);
                    }
                });
    }

    private void dealMeshOver(int code, String appId, String data, IMeshResponseListener mashResponseListener) {
        if (mashResponseListener != null) {
            mashResponseListener.onResponse(code, appId, data);
        }
    }

    public synchronized int startPrintfScan() {
        meshDeviceInfos.clear();
        return CommandManager.getInstance().startScan(SCAN_TYPE_PRINT);
    }

    public synchronized void stop() {

        CommandManager.getInstance().stop();
    }

    public synchronized void stopMesh() {

        CommandManager.getInstance().stopMesh();
    }

    public void authPrint(MeshDeviceInfo info, String appData, byte[] keyMesh, IMeshResponseListener mashResponseListener) {

        CommandManager.getInstance().startMesh(MESH_CODE_PRINTF_SEND_AUTH, info, keyMesh, appData, new IMeshResponseListener() {
            @Override
            public void onResponse(int code, String appId, String data) {
                if (mashResponseListener != null) {
                    mashResponseListener.onResponse(code, appId, data);
                }
            }
        });
    }

    public void startConfigPrint(MeshDeviceInfo info, String appData, byte[] keyMesh, long timeOffset, IMeshResponseListener mashResponseListener) {

        // The key slot carries a time value here: current uptime plus the offset, e.g. 10000 ms of
        // uptime with offset 500 gives 10500.
        CommandManager.getInstance().startMesh(MESH_CODE_PRINTF_TIME_SET, info, Long.valueOf(SystemClock.uptimeMillis() + timeOffset), appData,
                (code, appId, name) -> {
                    if (code == MESH_SUCCESS) {
                        sendPrintKey(info, appData, keyMesh, mashResponseListener);
                    } else {
                        dealMeshOver(code, appId, name, mashResponseListener);
                    }
                });
    }

    private void sendPrintKey(MeshDeviceInfo info, String appData, byte[] keyMesh, IMeshResponseListener responseListener) {
        CommandManager.getInstance().startMesh(MESH_CODE_PRINTF_SEND_KEYSET, info, keyMesh, appData, 600L, new IMeshResponseListener() {
            @Override
            public void onResponse(int code, String appId, String data) {
                dealMeshOver(code, appId, data, responseListener);
            }
        });
    }


    @Override
    public synchronized void onDeviceScan(MeshDeviceInfo meshDeviceInfo) {
        try {
            // indexOf relies on MeshDeviceInfo.equals, so devices are matched by serial number
            // only.
            int index = meshDeviceInfos.indexOf(meshDeviceInfo);
            if (index == -1) {
                meshDeviceInfos.add(meshDeviceInfo);
                notifyDeviceScan(meshDeviceInfo);
            } else if (meshDeviceInfos.get(index).change(meshDeviceInfo)) {
                // A known device is reported only when its address changed; the stored object is
                // updated in place while listeners receive the incoming one.
                meshDeviceInfos.get(index).copy(meshDeviceInfo);
                notifyDeviceUpdate(meshDeviceInfo);
            }
        } catch (Exception e) {
            // Exceptions from copying or from listeners are logged and swallowed, so this callback
            // never throws back into CommandManager.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Updates from CommandManager are ignored; listeners get updates only from the address check
     * in onDeviceScan.
     */
    @Override
    public void onDeviceUpdate(MeshDeviceInfo meshDeviceInfo) {

    }

    /**
     * Listeners run while the manager's monitor is held, so synchronized manager calls from other
     * threads wait until every listener returns.
     */
    private synchronized void notifyDeviceScan(MeshDeviceInfo meshDeviceInfo) {
        if (listeners.size() == 0) return;
        for (IDeviceScanListener listener : listeners) {
            listener.onDeviceScan(meshDeviceInfo);
        }
    }

    private synchronized void notifyDeviceUpdate(MeshDeviceInfo meshDeviceInfo) {
        if (listeners.size() == 0) return;
        for (IDeviceScanListener listener : listeners) {
            listener.onDeviceUpdate(meshDeviceInfo);
        }
    }

    public synchronized List<MeshDeviceInfo> getMeshDeviceInfo(){
        // A new list lets callers iterate without holding the lock; the MeshDeviceInfo objects
        // inside are the same instances, not copies.
        return new ArrayList<>(meshDeviceInfos);
    }

}
