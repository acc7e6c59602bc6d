/*
 * Connects a WebView page to nearby Bluetooth devices through JavaScript-callable methods that
 * parse JSON requests and reply asynchronously. The FastBle path scans advertisements, writes a
 * hex payload to a matching device and reads its first notification. It replies by posting events
 * on the default EventBus. The mesh path drives the shared MeshManager singleton. Each mesh scan
 * reads MeshManager.meshDeviceInfos after a fixed 3 s delay, stops the manager, and replies
 * through listener.jsCallBack with Gson-serialized result objects. The bleScanOverTimeTask field
 * holds a pending 15 s stop timer, which the infrared scan starts and the start, stop and cancel
 * helpers replace or dispose of.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrorex.meshsdk.MeshDeviceInfo;
import com.ralrorex.meshsdk.MeshManager;
import com.ralrorex.meshsdk.MeshUtil;
import com.evrovan.eid.base.INoProguard;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Bytes;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.magicbox.bean.BlueDataCallBackEvent;
import com.evrovan.xiaop_android.business.magicbox.bean.BlueDeviceScanResult;
import com.evrovan.xiaop_android.business.magicbox.bean.SearchNearByDeviceBean;
import com.evrovan.xiaop_android.business.magicbox.event.GetBlueDeviceEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.shake.ShakeManager;
import com.evrovan.xiaop_android.ui_component.webview.ICommonCallBackListener;
import com.evrovan.xiaop_android.utilities.CHexConver;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds the hosting fragment and the reply listener. Each JavaScript entry point builds its own
 * per-call state, so calls share only the fields below and the manager singletons.
 */
public class XiaopNearBy extends AbsJavascriptAPI {

    /**
     * Taken from the fragment's activity at construction time, so it is null if the fragment was
     * not attached then.
     */
    private final Context mContext;
    /**
     * Written by scanNearbyXIYNDevice with the latest callback name; each call's delayed result
     * uses the name captured by that call.
     */
    String callBackFunc;
    private BaseFragment mFragment;
    /**
     * Receives (callback name, JSON) replies from the mesh methods; every use is null-checked, so
     * a null listener silently drops those replies.
     */
    ICommonCallBackListener listener;
    /**
     * The 15 s timer that stops MeshManager. At most one is kept because startScanOverTimeTask
     * cancels any previous one before storing the new subscription.
     */
    private Disposable bleScanOverTimeTask;

    /**
     * The listener is kept as given and the fragment supplies the context, so construct only once
     * the fragment has an activity.
     */
    public XiaopNearBy(BaseFragment fragment, ICommonCallBackListener listener) {
        mFragment = fragment;
        this.listener = listener;
        mContext = mFragment.getActivity();
    }

    /**
     * Sends the hex payload to each cached device whose advertised identifier equals targetUUID
     * and answers once. The answer is state 1 with the first notification's hex text, or state 3
     * with empty hex if the payload can't be parsed or no notification arrives within 16 s. Either
     * answer is posted as a BlueDataCallBackEvent carrying the request's callback name.
     */
    @JavascriptInterface
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void webSendMessageXiaopNearby(String msg) {
        Log.e("NearbyDebug", msg);
        // One per send, shared by its 16 s timeout runnable and its first notification; whichever
        // flips it first posts the one result for that request. (A field reset by each send let an
        // earlier send's timeout answer in place of the next send, whose own answer was then lost.)
        final boolean[] hasResult = {false};
        Gson gson = new Gson();
        SendDataCallBack callBack = gson.fromJson(msg, SendDataCallBack.class);
        byte[] data = null;
        try {
            // A malformed or missing sendData answers state 3 at once without connecting.
            data = CHexConver.hexStringToByteArray(callBack.getSendData());
        } catch (Exception ex) {
            BlueDataCallBackEvent blueDataCallBackEvent = new BlueDataCallBackEvent();
            blueDataCallBackEvent.setCallBackFunc(callBack.getCallBack());
            blueDataCallBackEvent.setHexData("");
            blueDataCallBackEvent.setState(3);
            EventBus.getDefault().post(blueDataCallBackEvent);
            return;
        }
        // One-element arrays let the anonymous connect callback record the live gatt and device
        // for the timeout lambda, since captured locals must be effectively final.
        final BluetoothGatt[] tmpGatt = new BluetoothGatt[]{null};
        final BleDevice[] tmpBleDevice = new BleDevice[]{null};
        // Timeout path: it runs only if no notification has answered, posts state 3, and then
        // disconnects only a device that connected and is still connected.
        Runnable runnable = () -> {
            if (!hasResult[0]) {
                hasResult[0] = true;
                BlueDataCallBackEvent blueDataCallBackEvent = new BlueDataCallBackEvent();
                blueDataCallBackEvent.setCallBackFunc(callBack.getCallBack());
                blueDataCallBackEvent.setHexData("");
                blueDataCallBackEvent.setState(3);
                EventBus.getDefault().post(blueDataCallBackEvent);
                if (tmpBleDevice.length > 0 && tmpBleDevice[0] != null) {
                    if (BleManager.getInstance().isConnected(tmpBleDevice[0])) {
                        if (tmpGatt.length > 0 && tmpGatt[0] != null) {
                            tmpGatt[0].disconnect();
                        }
                        BleManager.getInstance().disconnect(tmpBleDevice[0]);
                    }
                }
            }
        };

        Handler handler = new Handler();

        // Posted before any connection starts, so the 16 s budget covers connecting, discovering,
        // writing and waiting for the reply.
        handler.postDelayed(runnable, 16000);
        // data is assigned inside the try block, so it is not effectively final; this copy is what
        // the inner callbacks capture.
        final byte[] finalData = data;
        // Iterates the devices ShakeManager already holds rather than scanning; every device whose
        // identifier matches gets its own connection attempt, and all of them share one hasResult
        // flag.
        for (int i = 0; i < ShakeManager.getInstance().getBluetoothDevice().size(); i++) {
            final BleDevice result = ShakeManager.getInstance().getBluetoothDevice().get(i);
            if (result.getScanRecord() != null && result.getScanRecord().length > 0) {
                // Drops the spaces from the record's hex text and keeps characters 10 through 53,
                // i.e. 44 hex digits covering record bytes 5 to 26. A record shorter than 27 bytes
                // cannot be sliced here.
                String hexStr = CHexConver.byte2HexStr(result.getScanRecord()).replace(" ", "").substring(10, 54);

                if (hexStr.startsWith("00F0")) {
                    // The 40 hex digits after the 00F0 prefix are compared with targetUUID
                    // ignoring case, so "abc…" and "ABC…" match.
                    String uuid = hexStr.substring(4);
                    if (uuid.equalsIgnoreCase(callBack.getTargetUUID())) {
                        // Per-device guard so repeated success callbacks for this connection
                        // enable notifications and write the payload only once.
                        final boolean[] isConnect = new boolean[]{false};
                        BleManager.getInstance().connect(result, new BleGattCallback() {
                            @Override
                            public void onStartConnect() {

                            }

                            @Override
                            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                            }

                            @Override
                            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                // Recorded first so the timeout can disconnect this link even if
                                // the wanted service or characteristic is never found.
                                tmpGatt[0] = gatt;
                                tmpBleDevice[0] = bleDevice;
                                // Searches the discovered services for the fixed service UUID and,
                                // inside it, the fixed characteristic UUID; if either is absent
                                // nothing is written and only the timeout answers.
                                for (BluetoothGattService service : gatt.getServices()) {
                                    if (service.getUuid().toString().equalsIgnoreCase("0000f000-0000-1000-8000-00805f9b34fb")) {
                                        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                            if (characteristic.getUuid().toString().equalsIgnoreCase("c4edc000-9daf-11e3-8003-00025b000b00")) {
                                                // Locks on the class object, so this block runs for
                                                // one connection at a time across all instances and
                                                // devices; the isConnect check inside it is made
                                                // under that lock.
                                                synchronized (XiaopNearBy.class) {
                                                    try {
                                                        ToastUtils.longToast("连接成功");
                                                        if (!isConnect[0]) {
                                                            isConnect[0] = true;
                                                            Log.e("blue", "character:" + characteristic.getUuid().toString());
                                                            // Notification is requested before the payload is
                                                            // written so the device's reply is delivered to
                                                            // onCharacteristicChanged.
                                                            BleManager.getInstance().notify(bleDevice,
                                                                    service.getUuid().toString(),
                                                                    characteristic.getUuid().toString(),
                                                                    new BleNotifyCallback() {

                                                                        @Override
                                                                        public void onNotifySuccess() {
                                                                            // 打开通知操作成功
                                                                        }

                                                                        @Override
                                                                        public void onNotifyFailure(BleException exception) {
                                                                            // 打开通知操作失败
                                                                        }

                                                                        @Override
                                                                        public void onCharacteristicChanged(byte[] data) {
                                                                            // Shares the check-and-set with the timeout:
                                                                            // whichever flips hasResult first answers, and later
                                                                            // notifications or a late timeout do nothing.
                                                                            if (!hasResult[0]) {
                                                                                hasResult[0] = true;
                                                                                // Example: notified bytes 0x01 0xAB become "01AB"
                                                                                // once byte2HexStr's separating spaces are removed.
                                                                                String hexStr = CHexConver.byte2HexStr(data).replace(" ", "");
                                                                                BlueDataCallBackEvent blueDataCallBackEvent = new BlueDataCallBackEvent();
                                                                                blueDataCallBackEvent.setCallBackFunc(callBack.getCallBack());
                                                                                blueDataCallBackEvent.setHexData(hexStr);
                                                                                blueDataCallBackEvent.setState(1);
                                                                                EventBus.getDefault().post(blueDataCallBackEvent);
                                                                                try {
                                                                                    // After answering, a fixed command is written back
                                                                                    // on the same characteristic and the link is then
                                                                                    // dropped.
                                                                                    byte[] tmpData = CHexConver.hexStringToByteArray("7F020000F7");
                                                                                    characteristic.setValue(tmpData);
                                                                                    Thread.sleep(500);
                                                                                    // Same write scheme as the payload: set the value,
                                                                                    // wait 500 ms, try the direct gatt write, and only
                                                                                    // if that returns false wait again and retry through
                                                                                    // BleManager.write, disconnecting when that write
                                                                                    // succeeds.
                                                                                    if (!gatt.writeCharacteristic(characteristic)) {
                                                                                        Thread.sleep(500);
                                                                                        BleManager.getInstance().write(bleDevice, service.getUuid().toString(),
                                                                                                characteristic.getUuid().toString(),
                                                                                                tmpData, true, new BleWriteCallback() {
                                                                                                    @Override
                                                                                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {

                                                                                                        gatt.disconnect();
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onWriteFailure(BleException exception) {
                                                                                                        // 发送数据到设备失败
                                                                                                    }
                                                                                                });
                                                                                    } else {
                                                                                        // The direct write was accepted, so the link is
                                                                                        // dropped without waiting for a write confirmation.
                                                                                        gatt.disconnect();
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    // 发送数据到设备失败
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                            // The payload goes out after the notify request. A
                                                            // direct write that returns false is retried once
                                                            // through BleManager, and a failure there is
                                                            // ignored.
                                                            characteristic.setValue(finalData);
                                                            Thread.sleep(500);
                                                            if (!gatt.writeCharacteristic(characteristic)) {
                                                                Thread.sleep(500);
                                                                BleManager.getInstance().write(bleDevice, service.getUuid().toString(), characteristic.getUuid().toString(), finalData, true, new BleWriteCallback() {
                                                                    @Override
                                                                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                                                        Log.e("blue", "sendSuccess");
                                                                    }

                                                                    @Override
                                                                    public void onWriteFailure(BleException exception) {
                                                                        // 发送数据到设备失败
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        // Any exception in this block, including an
                                                        // interrupted sleep, is handed to onException and
                                                        // ends this callback without further writes.
                                                        SogouPlus.onException(e);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                                // Disconnects and clears the shared holders only while the manager
                                // still reports the device connected; clearing them makes the
                                // timeout skip its own disconnect.
                                if (BleManager.getInstance().isConnected(device)) {
                                    BleManager.getInstance().disconnect(device);
                                    tmpGatt[0] = null;
                                    tmpBleDevice[0] = null;
                                    Log.e("blue", "disconnected");
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs a FastBle scan, collects advertisers that pass the request's filter, and on scan end
     * asks the server which of them it knows. It posts a GetBlueDeviceEvent with state 1 and the
     * server list, state 2 when nothing matched or the server returned nothing, or state 3 when
     * the request failed.
     */
    @JavascriptInterface
    public void webScanXiaopNearby(String msg) {
        Gson gson = new Gson();
        SearchCallBack callBack = gson.fromJson(msg, SearchCallBack.class);
        // Appended to from every scan report, so a device advertising several times during the
        // scan is listed several times.
        final List<SearchNearByDeviceBean> searchNearByDeviceBeanList = new LinkedList<>();
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onScanning(BleDevice result) {
                if (result.getScanRecord() != null && result.getScanRecord().length > 0) {
                    // Same 44-digit slice as the send path, so both paths read the 00F0 prefix and
                    // identifier from the same bytes.
                    String hexStr = CHexConver.byte2HexStr(result.getScanRecord()).replace(" ", "").substring(10, 54);
                    if (hexStr.startsWith("00F0")) {
                        if (isAddToList(callBack.getType(), callBack.getWhiteList(), hexStr)) {
                            SearchNearByDeviceBean searchNearByDeviceBean = new SearchNearByDeviceBean();
                            searchNearByDeviceBean.setRssi(result.getRssi());
                            // Only the RSSI and the 40 digits after the prefix are kept for the
                            // server request.
                            searchNearByDeviceBean.setUuid(hexStr.substring(4));
                            searchNearByDeviceBeanList.add(searchNearByDeviceBean);
                        }
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                BlueDeviceScanResult blueDeviceScanResult = new BlueDeviceScanResult();
                GetBlueDeviceEvent getBlueDeviceEvent = new GetBlueDeviceEvent();
                getBlueDeviceEvent.setCallBackFunc(callBack.callBack);
                // An empty list posts state 2 straight away without any server call.
                if (searchNearByDeviceBeanList.size() > 0) {
                    Gson gson = new Gson();
                    String dataJson = gson.toJson(searchNearByDeviceBeanList, new TypeToken<List<SearchNearByDeviceBean>>() {
                    }.getType());
                    // The collected list is sent as a JSON array, and the reply is handled on the
                    // main thread before the event is posted.
                    XiaopServiceWrapper.getDefault().getNearByDevices(dataJson)
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(list -> {
                                // A null or empty reply counts as no known device (state 2), the
                                // same as finding none.
                                if (list != null && list.size() > 0) {
                                    blueDeviceScanResult.setState(1);
                                    blueDeviceScanResult.setData(list);
                                    getBlueDeviceEvent.setBlueDeviceScanResult(blueDeviceScanResult);
                                    EventBus.getDefault().post(getBlueDeviceEvent);
                                } else {
                                    blueDeviceScanResult.setState(2);
                                    getBlueDeviceEvent.setBlueDeviceScanResult(blueDeviceScanResult);
                                    EventBus.getDefault().post(getBlueDeviceEvent);
                                }
                            }, e -> {
                                blueDeviceScanResult.setState(3);
                                getBlueDeviceEvent.setBlueDeviceScanResult(blueDeviceScanResult);
                                EventBus.getDefault().post(getBlueDeviceEvent);
                            });
                } else {
                    blueDeviceScanResult.setState(2);
                    getBlueDeviceEvent.setBlueDeviceScanResult(blueDeviceScanResult);
                    EventBus.getDefault().post(getBlueDeviceEvent);
                }
            }
        });
    }

    /**
     * Decides whether an advertisement slice passes the request filter. Type 1 accepts everything,
     * type 2 matches a short id and type 3 matches the full identifier, each case-insensitively
     * against the whitelist. Any other type returns false.
     */
    private boolean isAddToList(int type, List<String> whiteList, String hexStr) {
        boolean result = false;
        if (type == 1) {
            result = true;
        } else if (type == 2) {
            // Takes the seven hex digits after the 00F0 prefix; a slice starting "00F0ABCDEF12"
            // yields "ABCDEF1", which must equal a whitelist entry exactly, ignoring case.
            String id = hexStr.substring(4, 11);
            for (int i = 0; i < whiteList.size(); i++) {
                String tmpUUid = whiteList.get(i);
                if (tmpUUid.equalsIgnoreCase(id)) {
                    return true;
                }
            }
        } else if (type == 3) {
            // The same 40 digits that the send path compares with targetUUID.
            String uuid = hexStr.substring(4);
            for (int i = 0; i < whiteList.size(); i++) {
                String tmpUUid = whiteList.get(i);
                if (tmpUUid.equalsIgnoreCase(uuid)) {
                    return true;
                }
            }
        }
        // Reached for types other than 1 to 3, and for types 2 and 3 when no whitelist entry
        // matched.
        return result;
    }

    /**
     * Gson target for webScanXiaopNearby requests; its JSON keys are callBack, type and whiteList.
     */
    public class SearchCallBack {
        /**
         * callBack : jsCalendarCallback
         * type : 1
         * whiteList : ["135B547D","135B547D"]
         */

        private String callBack;
        /**
         * 1. all
         * 2. id prefix
         * 3. uuid
         */
        private int type;
        private List<String> whiteList;

        public String getCallBack() {
            return callBack;
        }

        public void setCallBack(String callBack) {
            this.callBack = callBack;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<String> getWhiteList() {
            return whiteList;
        }

        public void setWhiteList(List<String> whiteList) {
            this.whiteList = whiteList;
        }
    }

    /**
     * Gson target for webSendMessageXiaopNearby requests; its JSON keys are callBack, targetUUID,
     * sendData and RSSI.
     */
    public class SendDataCallBack {
        /**
         * callBack : jsCalendarCallback
         * targetUUID : 135B547D
         */

        private String callBack;
        private String targetUUID;
        /**
         * Hex text decoded with CHexConver before anything connects. Text that fails to decode
         * answers state 3 immediately.
         */
        private String sendData;
        private int RSSI;

        public String getCallBack() {
            return callBack;
        }

        public void setCallBack(String callBack) {
            this.callBack = callBack;
        }

        public String getTargetUUID() {
            return targetUUID;
        }

        public void setTargetUUID(String targetUUID) {
            this.targetUUID = targetUUID;
        }

        public String getSendData() {
            return sendData;
        }

        public void setSendData(String sendData) {
            this.sendData = sendData;
        }

        public int getRSSI() {
            return RSSI;
        }

        public void setRSSI(int RSSI) {
            this.RSSI = RSSI;
        }
    }


    /**
     * 取消扫描超时任务并停止扫描
     */
    public void stopScanOverTimeTask() {
        // Cancels the timer first so it cannot stop the manager again later, then stops the
        // manager now.
        cancelScanOverTimeTask();
        MeshManager.getInstance().stop();
    }

    /**
     * 开启扫描多久结束任务，时间固定为15s
     */
    public void startScanOverTimeTask() {
        try {
            cancelScanOverTimeTask();
            // Schedules MeshManager.stop 15 s from now on an io thread and keeps the subscription
            // so that cancel can dispose of it.
            bleScanOverTimeTask = Flowable
                    .just(1)
                    .delay(15, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(integer -> MeshManager.getInstance().stop());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 取消任务
     */
    public void cancelScanOverTimeTask() {
        try {
            // Disposing stops the pending stop call; an already fired or disposed task is left
            // alone.
            if (bleScanOverTimeTask != null && !bleScanOverTimeTask.isDisposed()) {
                bleScanOverTimeTask.dispose();
            }
            // Cleared in every case so that the next start begins from no timer.
            bleScanOverTimeTask = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void ble_scanInfraredSensor(String json) {
        try {
            Log.d("XiaopNearBy", "ble_scanInfraredSensor,json=" + json);
            JSONObject object = new JSONObject(json);
            String callback = object.optString("callBack");
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth, so a missing adapter is
            // answered like a disabled one.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                InfraredScanResult result = new InfraredScanResult();
                result.state = 4;
                result.stateText = "蓝牙未开启或未授权";
                // Both early answers stop the timer and the manager before replying, so no earlier
                // timer outlives a failed start.
                stopScanOverTimeTask();
                if (listener != null) {
                    listener.jsCallBack(callback, new Gson().toJson(result));
                }
                return;
            }
            // Zero means the scan started; flag 5 picks the "scanning too often" message and any
            // other nonzero flag picks the generic start-failure message, both under state 2.
            int flag = MeshManager.getInstance().startMeshDeviceScan(false);
            if (flag != 0) {
                InfraredScanResult result = new InfraredScanResult();
                result.state = 2;
                result.stateText = flag == 5 ? "蓝牙扫描太频繁，请稍后重试" : "启动蓝牙扫描失败，请稍后重试";
                stopScanOverTimeTask();
                if (listener != null) {
                    listener.jsCallBack(callback, new Gson().toJson(result));
                }
                return;
            }
            //延时3s后去获取扫描到的数据
            Flowable.just(1)
                    .delay(3, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(integer -> {
                        // Stops the mesh scan, then reads whatever device list the manager has
                        // gathered during the 3 s.
                        MeshManager.getInstance().stopMesh();
                        List<MeshDeviceInfo> infos = MeshManager.getInstance().meshDeviceInfos;
                        int len = infos == null ? 0 : infos.size();
                        List<InfraredResult> results = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            MeshDeviceInfo information = infos.get(i);
                            // Only entries with meshCode 80 are considered, and their serial
                            // number must render to at least 12 hex characters.
                            if (information.meshCode == 80) {
                                String serialNumber = Bytes.toHexStr(information.sn);
                                if (serialNumber.length() >= 12) {
                                    // Keeps hex characters 6 to 11 and accepts them only if they
                                    // start with b in either case; for the hex text "A1B2C3B45678"
                                    // that gives "B45678", reported as "IR_B45678".
                                    serialNumber = serialNumber.substring(6, 12);
                                    if (serialNumber.startsWith("b") || serialNumber.startsWith("B")) {
                                        serialNumber = "IR_" + serialNumber;
                                        InfraredResult result = new InfraredResult();
                                        result.sn = serialNumber;
                                        result.rssi = information.rssi;
                                        results.add(result);
                                    }
                                }
                            }
                        }
                        // Strongest signal first: RSSI values -40, -75 and -60 sort as -40, -60,
                        // -75.
                        Collections.sort(results, (o1, o2) -> o2.rssi - o1.rssi);
                        int maxNumber = 10;
                        int size = results.size();
                        if (size > maxNumber) {
                            // Removes from the tail down to index 10. With 13 results it removes
                            // indices 12, 11 and 10 and keeps the ten strongest.
                            for (int j = (size - 1); j >= maxNumber; j--) {
                                results.remove(j);
                            }
                        }
                        // State 1 is sent even when no sensor matched, with an empty data list.
                        InfraredScanResult result = new InfraredScanResult();
                        result.state = 1;
                        result.data = results;
                        if (listener != null) {
                            listener.jsCallBack(callback, new Gson().toJson(result));
                        }
                    }, throwable -> MeshManager.getInstance().stop());
            //启动定时器，过期没获取数据就停止扫描
            startScanOverTimeTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialized by Gson as the JavaScript reply, so the field names state, data and stateText are
     * the JSON keys.
     */
    public class InfraredScanResult implements INoProguard {
        int state; //1 success; 2 fail; 4 系统蓝牙开关未开启或未授权
        List<InfraredResult> data;
        String stateText;
    }

    /**
     * One infrared sensor in the reply; its sn carries the "IR_" prefix added above.
     */
    public class InfraredResult implements INoProguard {
        public int rssi;
        public String sn;

        /**
         * Two results are equal when their sn texts are equal, whatever their RSSI.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof InfraredResult) {
                InfraredResult oResult = (InfraredResult) obj;
                return TextUtils.equals(sn, oResult.sn);
            }
            return super.equals(obj);
        }
    }

    /**
     * Starts the printer scan, reading the request's lower-case callback key. After 3 s it replies
     * state 1 with each distinct meshCode 96 device sorted by signal, or it replies immediately
     * with state 4 or 2 when the scan cannot start.
     */
    @JavascriptInterface
    public void scanNearbyXIYNDevice(String jsonData) {
        try {
            Log.d("XinyanApi", "scanNearbyXIYNDevice,jsonData=" + jsonData);
            JSONObject object = new JSONObject(jsonData);
            final String callback = object.optString("callback");
            // The field is overwritten on every call; the delayed reply below uses the local copy,
            // so overlapping calls each answer their own callback.
            this.callBackFunc = callback;
            int result = MeshManager.getInstance().startPrintfScan();
            // Code 2 answers state 4. Any other nonzero code answers state 2.
            if (result != 0) {
                PrintScanResult scanResult = new PrintScanResult();
                if (result == 2) {
                    scanResult.state = 4;
                    scanResult.stateText = "蓝牙未开启或未授权";
                } else {
                    scanResult.state = 2;
                }
                if (listener != null) {
                    listener.jsCallBack(callBackFunc, new Gson().toJson(scanResult));
                }
                // The manager is stopped after the failure reply is sent.
                MeshManager.getInstance().stop();
                return;
            }
            //延时3s获取扫描数据
            Flowable.just(1)
                    .delay(3, TimeUnit.SECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(integer -> {
                        // Stops the scan first, then reads the list gathered during the 3 s
                        // window.
                        MeshManager.getInstance().stop();
                        List<MeshDeviceInfo> infos = MeshManager.getInstance().meshDeviceInfos;
                        int len = infos == null ? 0 : infos.size();
                        List<PrintResult> results = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            MeshDeviceInfo information = infos.get(i);
                            if (information.meshCode == 96) {
                                String snText = Bytes.toHexStr(information.sn);
                                PrintResult result1 = new PrintResult();
                                result1.sn = snText;
                                result1.rssi = information.rssi;
                                // indexOf uses PrintResult.equals, which compares only sn, so a
                                // printer seen twice keeps the RSSI of its first entry.
                                if (results.indexOf(result1) < 0) {
                                    results.add(result1);
                                }
                            }
                        }
                        // Sorted by descending RSSI and, unlike the infrared reply, not limited to
                        // ten.
                        Collections.sort(results, (o1, o2) -> o2.rssi - o1.rssi);
                        PrintScanResult scanResult = new PrintScanResult();
                        scanResult.state = 1;
                        scanResult.data = results;
                        if (listener != null) {
                            listener.jsCallBack(callback, new Gson().toJson(scanResult));
                        }
                    }, throwable -> {
                        MeshManager.getInstance().stop();
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gson-serialized reply for the printer scan; the state codes match those of the infrared
     * reply.
     */
    public class PrintScanResult implements INoProguard {
        int state;  //1 success; 2 fail; 4 系统蓝牙开关未开启或未授权
        List<PrintResult> data;
        String stateText;
    }

    /**
     * One printer in the reply, where sn is the full hex text of the device serial number.
     */
    public class PrintResult implements INoProguard {
        public int rssi;
        public String sn;

        @Override
        public boolean equals(Object obj) {
            // Equality by sn alone is what lets the indexOf check above drop repeated sightings of
            // a printer.
            if (obj instanceof PrintResult) {
                PrintResult mResult = (PrintResult) obj;
                return TextUtils.equals(sn, mResult.sn);
            }
            return super.equals(obj);
        }
    }

    @JavascriptInterface
    public void ble_requestUnlockXIYNPrinter(String jsonData) {
        try {
            Logger.d("XinyanApi", "ble_requestUnlockXIYNPrinter,jsonData=" + jsonData);
            UnlockPrinter printer = new Gson().fromJson(jsonData, UnlockPrinter.class);
            PrintCallback printCallback = new PrintCallback();
            // The reply starts as the parameter-error case, so both validation exits below can
            // send it unchanged.
            printCallback.state = 1000;
            printCallback.stateText = "参数错误";
            if (printer == null || TextUtils.isEmpty(printer.sendData)) {
                if (listener != null) {
                    listener.jsCallBack(printer.callback, new Gson().toJson(printCallback));
                }
                return;
            }

            // sendData is Base64 text; a 16-byte key is 24 Base64 characters ending in "==".
            byte[] authKey = Base64.decode(printer.sendData, Base64.DEFAULT); //接口传过来进行base64转码
            byte[] serialNumber = MeshUtil.hexStringToByteArray(printer.targetSN);
            // The serial number must be 12 hex characters (6 bytes) and the key exactly 16 bytes;
            // anything else gets state 1000.
            if (serialNumber.length != 6 || authKey.length != 16) {
                if (listener != null) {
                    listener.jsCallBack(printer.callback, new Gson().toJson(printCallback));
                }
                return;
            }
            // Only the serial number is filled in, which is how authPrint is told which printer to
            // address.
            MeshDeviceInfo info = new MeshDeviceInfo();
            info.sn = serialNumber;
            MeshManager.getInstance().startPrintfScan();
            // The current uptime in milliseconds is passed as a string in the second argument, so
            // each request passes a different value.
            MeshManager.getInstance().authPrint(info, "" + SystemClock.uptimeMillis(), authKey, (resultCode, appData, data) -> {
                Logger.d("XinyanApi", "ble_requestUnlockXIYNPrinter,resultCode=" + resultCode);
                // Result code 0 maps to state 1, 2 to state 4 and any other code to state 2.
                if (resultCode == 0) {
                    printCallback.state = 1;
                    printCallback.stateText = "";
                } else if (resultCode == 2) {
                    printCallback.state = 4;
                    printCallback.stateText = "蓝牙未开启或未授权";
                } else {
                    printCallback.state = 2;
                    printCallback.stateText = "授权失败";
                }
                // The manager is stopped before replying in every outcome of authPrint.
                MeshManager.getInstance().stop();
                if (listener != null) {
                    listener.jsCallBack(printer.callback, new Gson().toJson(printCallback));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson target for the unlock request; its keys are targetSN, sendData and callback.
     */
    public static class UnlockPrinter implements INoProguard {
        public String targetSN;
        public String sendData;
        public String callback;
    }

    /**
     * Unlock reply, reused from the validation default, so its text is cleared on success.
     */
    public class PrintCallback implements INoProguard {
        int state; //1 success; 2 fail; 4 系统蓝牙开关未开启或未授权; 1000 参数错误
        String stateText;
    }
}
