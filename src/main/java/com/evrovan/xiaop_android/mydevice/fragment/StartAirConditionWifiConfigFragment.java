/*
 * Configures a Bluetooth LE device's Wi-Fi. The user picks an SSID and password through
 * WifiListFragment, and the setting button then scans for a device whose scan record contains E1B1
 * and whose name matches the mac argument. After connecting, the code finds the service and
 * characteristic by UUID prefix and turns on notifications. Each notification is decoded as
 * AirConditionData, and its code drives config, which sends the SSID, the password, a fixed "1"
 * and an empty closing packet, each at most once per attempt. Progress from the BLE callbacks
 * reaches the UI only through loadingHandler messages.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.mydevice.model.AirConditionData;
import com.evrovan.xiaop_android.utilities.CHexConver;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

@Init(id = R.layout.frgment_air_condition_choose_wifi)
public class StartAirConditionWifiConfigFragment extends ToolbarFragment{
    @BindView(R.id.settingBtn)
    TextView settingBtn;
    @BindView(R.id.wifiName)
    TextView wifiName;

    @BindView(R.id.deviceName)
    TextView deviceName;
    @BindView(R.id.chooseWifiBtn)
    RelativeLayout chooseWifiBtn;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * ssid and password are set only by onFragmentResult; while ssid is empty, the setting button
     * refuses to start.
     */
    String ssid;
    String password;
    /**
     * Comes from the newInstance arguments. It is shown as the device name and compared, ignoring
     * case, with the advertised BLE name.
     */
    String mac;
    private BleDevice mBleDevice;
    /**
     * serviceUUID and characteristicUUID are filled in onConnectSuccess, and both sendData
     * overloads write to them, so no packet can be sent before that callback runs.
     */
    private String serviceUUID;
    private String characteristicUUID;
    /**
     * Set when a matching device is found, so that onScanFinished does not report a failure.
     */
    private boolean hasScanDevice;
    /**
     * These four flags keep each config step from sending twice when the device repeats a reply.
     * The setting button clears them so that a new attempt runs the whole sequence again.
     */
    private boolean isSendSendSSID;
    private boolean isSendPassword;
    private boolean isSendMac;
    private boolean isSendWaitSuccessAck;
    /**
     * Holds the data part of the reply with code 244. Handler case 2 hex-encodes it for the
     * success page.
     */
    byte[] realMac;
    private KProgressHUD hud;

    /**
     * Puts the mac into the arguments Bundle, where onCreate reads it back; onCreate therefore
     * needs an instance built this way.
     */
    public static StartAirConditionWifiConfigFragment newInstance(String mac){
        StartAirConditionWifiConfigFragment fragment = new StartAirConditionWifiConfigFragment();
        Bundle kv = new Bundle();
        kv.putString("mac", mac);
        fragment.setArguments(kv);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mac = getArguments().getString("mac");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceName.setText(mac);
        // With an SSID chosen, the listener clears the step flags before scanning, so replies from
        // a new attempt are not ignored as already handled.
        settingBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(ssid)) {
                ToastUtils.toast("请先选择wifi");
            }
            else {
                isSendSendSSID = false;
                isSendPassword = false;
                isSendMac = false;
                isSendWaitSuccessAck = false;
                startScan();
            }
        });
        // The HUD is created here because loadingHandler shows, relabels and dismisses this
        // instance.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "选择设备wifi", true);
    }

    @OnClick(R.id.chooseWifiBtn)
    public void chooseWifiBtnClicked(View v) {
        // Request code 9998 is the one onFragmentResult checks before it reads ssid and password.
        startFragmentForResult(WifiListFragment.newInstance(), 9998);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 9998 && resultCode == RESULT_OK) {
            ssid = data.getString("ssid");
            password = data.getString("password");
            wifiName.setText(ssid);
        }
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //true 开启
        if (bluetoothAdapter!=null && bluetoothAdapter.isEnabled()){
            Message message = new Message();
            message.what = 0;
            message.obj = "正在扫描设备";
            loadingHandler.sendMessage(message);
            // Reset before each scan so that a match from an earlier attempt cannot hide a "not
            // found" result.
            hasScanDevice = false;
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                    if (!hasScanDevice) {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = "未扫描到设备";
                        loadingHandler.sendMessage(message);
                    }
                }

                @Override
                public void onScanStarted(boolean success) {

                }

                @Override
                public void onLeScan(BleDevice bleDevice) {
                    super.onLeScan(bleDevice);
                }

                @Override
                public void onScanning(BleDevice bleDevice) {
                    byte[] scanRecordData = bleDevice.getScanRecord();
                    // The spaces are removed so that the E1B1 pattern matches as one substring
                    // even across the byte boundary in the hex text.
                    String string = CHexConver.byte2HexStr(scanRecordData).replace(" ","");
                    if (string.contains("E1B1")) {
                        if (bleDevice.getName().equalsIgnoreCase(mac)) {
                            hasScanDevice = true;
                            // The scan is cancelled as soon as the target is found, and only then
                            // does the connection start.
                            BleManager.getInstance().cancelScan();
                            Message message = new Message();
                            message.what = 1;
                            message.obj = "正在连接设备";
                            loadingHandler.sendMessage(message);

                            BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
                                @Override
                                public void onStartConnect() {

                                }

                                @Override
                                public void onConnectFail(BleDevice bleDevice, BleException exception) {
                                    Message message1 = new Message();
                                    message1.what = 3;
                                    message1.obj = "配置失败";
                                    loadingHandler.sendMessage(message1);
                                }

                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
                                public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                                    mBleDevice = bleDevice;
                                    for (BluetoothGattService service : gatt.getServices()) {
                                        // UUID.toString returns lowercase hex, so these prefixes
                                        // are written in lowercase to match.
                                        if (service.getUuid().toString().startsWith("0000b1e1")) {
                                            serviceUUID = service.getUuid().toString();
                                            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                                if (characteristic.getUuid().toString().startsWith("00002bbb")) {
                                                    characteristicUUID = characteristic.getUuid().toString();
                                                    synchronized(StartAirConditionWifiConfigFragment.class) {
                                                        try {
                                                            BleManager.getInstance().notify(bleDevice, service.getUuid().toString(), characteristic.getUuid().toString(), new BleNotifyCallback() {
                                                                @Override
                                                                public void onNotifySuccess() {
                                                                    Message message1 = new Message();
                                                                    message1.what = 1;
                                                                    message1.obj = "正在配置wifi";
                                                                    loadingHandler.sendMessage(message1);
                                                                    // Code 0 matches none of the reply codes config
                                                                    // knows, so it falls into the last branch and starts
                                                                    // the sequence by sending the SSID.
                                                                    config((byte)0);
                                                                }

                                                                @Override
                                                                public void onNotifyFailure(BleException exception) {
                                                                    Message message1 = new Message();
                                                                    message1.what = 3;
                                                                    message1.obj = "配置失败";
                                                                    loadingHandler.sendMessage(message1);
                                                                }

                                                                @Override
                                                                public void onCharacteristicChanged(byte[] data) {
                                                                    String string = CHexConver.byte2HexStr(data).replace(" ","");
                                                                    Log.e("CharacteristicBack",string+"");
                                                                    AirConditionData airConditionData = AirConditionData.fromBytes(data);
                                                                    // The code byte is masked to read it as unsigned,
                                                                    // e.g. a code byte 0xF4 is -12 as a Java byte and
                                                                    // becomes 244.
                                                                    int return_code = airConditionData.getCode() & 0xFF;
                                                                    Log.e("return_code",return_code+"");
                                                                    if (return_code == 244) {
                                                                        realMac = airConditionData.getData();
                                                                    }
                                                                    // config receives every reply, including 244 after
                                                                    // realMac is stored, and chooses the next packet
                                                                    // from the code.
                                                                    config(airConditionData.getCode());
                                                                }
                                                            });
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                                    // When a disconnect is reported, the code disconnects again
                                    // only if the manager still sees the device as connected.
                                    if (BleManager.getInstance().isConnected(device)) {
                                        BleManager.getInstance().disconnect(device);
                                    }

                                }
                            });
                        }
                    }

                }
            });

        }else {
            //去打开蓝牙
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // FLAG_ACTIVITY_NEW_TASK is set on the enable-Bluetooth request, and no scan is
            // started until the button is pressed again.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return;
        }
    }


    /**
     * Maps each device reply code to the next step. Code 241 sends the password (0xF2). Code 244
     * sends "1" (0xF5). Code 246 sends an empty 0xF8 packet and reports success. Code 249 after
     * the password reports failure. Any other code, including the initial 0, sends the SSID (0xF0)
     * if that has not been sent yet. Branch order matters: a 249 that arrives before the password
     * fails the 249 test and is also excluded from the SSID branch, so it is ignored.
     */
    private void config(byte return_code) {
        int return_code_int = return_code&0xFF;
        if (return_code_int == 241 && !isSendPassword) {
            isSendPassword = true;
            // The password is split into packets of at most 15 bytes, and these are written one
            // after another by the sequential sendData.
            List<ByteBuffer> bytes = splitDataPacket((byte)0xF2,password);
            sendData(bytes);
            Message message1 = new Message();
            message1.what = 1;
            message1.obj = "设备正在连接wifi";
            loadingHandler.sendMessage(message1);

        } else if (return_code_int == 244 && !isSendMac) {
            isSendMac = true;
            List<ByteBuffer> bytes = splitDataPacket((byte)0xF5,"1");
            sendData(bytes);

        } else if (return_code_int == 246 && !isSendWaitSuccessAck) {
            isSendWaitSuccessAck = true;
            List<ByteBuffer> bytes = splitDataPacket((byte)0xF8,"");
            // Both write outcomes disconnect from the device, because this packet ends the
            // exchange.
            sendData(bytes, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    Log.e("blue", "sendSuccess");
                    if (BleManager.getInstance().isConnected(mBleDevice)) {
                        BleManager.getInstance().disconnect(mBleDevice);
                    }
                }

                @Override
                public void onWriteFailure(BleException exception) {
                    if (BleManager.getInstance().isConnected(mBleDevice)) {
                        BleManager.getInstance().disconnect(mBleDevice);
                    }
                }
            });

            // Success is posted without waiting for the write callback above, so the success page
            // opens even if that write fails.
            Message message = new Message();
            message.what = 2;
            loadingHandler.sendMessage(message);

        } else if (return_code_int == 249 && isSendPassword) {
            // Reply 249 to the password: the device could not join that Wi-Fi. The attempt ends here
            // (the HUD used to spin on); the setting button starts it again.
            if (BleManager.getInstance().isConnected(mBleDevice)) {
                BleManager.getInstance().disconnect(mBleDevice);
            }
            Message message = new Message();
            message.what = 3;
            message.obj = "配置失败";
            loadingHandler.sendMessage(message);

        } else if (return_code_int!= 249  && !isSendSendSSID) {
            isSendSendSSID = true;
            List<ByteBuffer> bytes = splitDataPacket((byte)0xF0,ssid);
            sendData(bytes);

        }
    }



    /**
     * Writes packets strictly in order. Each successful write recurses on the rest of the list,
     * and an empty list ends the chain. After a failed write, the remaining packets are never sent
     * and nothing is reported.
     */
    private void sendData(List<ByteBuffer> bytesList){
        if (!bytesList.isEmpty()) {
            byte[] bytes = bytesList.get(0).array();
            BleManager.getInstance().write(mBleDevice, serviceUUID,characteristicUUID, bytes, true,new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                    Log.e("blue", "sendSuccess");
                    sendData(bytesList.subList(1, bytesList.size()));
                }

                @Override
                public void onWriteFailure(BleException exception) {

                }
            });

        }
    }

    /**
     * Issues every write at once and does not wait for earlier ones, with one shared callback for
     * all of them. It is used only for the single empty 0xF8 packet.
     */
    private void sendData(List<ByteBuffer> bytesList, BleWriteCallback bleWriteCallback){
        for (int i = 0; i < bytesList.size(); i++) {
            byte[] bytes = bytesList.get(i).array();
            BleManager.getInstance().write(mBleDevice, serviceUUID,characteristicUUID, bytes, true, bleWriteCallback);

        }
    }



    /**
     * Splits data, encoded with the platform default charset, into payloads of up to 15 bytes,
     * each tagged with the code, the packet count and its index. For example, 32 bytes give 32/15
     * = 2 with remainder 2, so there are three packets of 15, 15 and 2 bytes, with count 3 and
     * indexes 0 to 2. Data of 15 bytes or fewer, including an empty string, becomes one packet
     * with count 1 and index 0.
     */
    private List<ByteBuffer> splitDataPacket(byte code,String data){
        List<ByteBuffer> byteBuffers = new LinkedList<>();
        byte[] bytes = data.getBytes();
        if (bytes.length > 15) {
            int loopCount = bytes.length/15;
            if (bytes.length%15 >0) {
                loopCount++;
            }
            for (int i = 0; i < loopCount; i++) {
                int startIndex = i*15;
                // The name endIndex is misleading: wrap takes a length. For the last of the three
                // 32-byte packets, start is 30 and 32 < 45, so the length becomes 2.
                int endIndex = 15;
                if (bytes.length < startIndex + endIndex ) {
                    endIndex = bytes.length - startIndex;
                }
                ByteBuffer byteBuffer = ByteBuffer.wrap(bytes,startIndex,endIndex);
                // copy only this packet's slice, not the whole backing array
                byte[] packetData = new byte[byteBuffer.remaining()];
                byteBuffer.get(packetData);
                AirConditionData airConditionData = new AirConditionData(code,packetData,loopCount,i);
                byteBuffers.add(airConditionData.toByteBuffer());
            }
        }
        else {
            AirConditionData airConditionData = new AirConditionData(code,bytes,1,0);
            byteBuffers.add(airConditionData.toByteBuffer());
        }
        return byteBuffers;
    }


    /**
     * Uses the looper of the thread that builds the fragment, so BLE callbacks can post here to
     * update the HUD and navigate on that thread. Message what 0 shows the HUD, 1 relabels it, 2
     * reports success and 3 dismisses it with the given toast.
     */
    Handler loadingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every sender except what 2 puts a String label in obj; case 2 sends none and does
            // not read content.
            String content = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    hud.setLabel(content);
                    hud.show();
                    break;
                case 1:
                    hud.setLabel(content);
                    break;
                case 2:
                    hud.dismiss();
                    Toast.makeText(getContext(),"配置成功",Toast.LENGTH_SHORT).show();
                    // The hex of realMac, with spaces removed, is passed to the success page
                    // together with the scanned name.
                    String tmp = CHexConver.byte2HexStr(realMac).replace(" ","");
                    startFragment(AddAirConditionSuccessFragment.newInstance(tmp,mac));
                    break;
                case 3:
                    hud.dismiss();
                    Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

}
