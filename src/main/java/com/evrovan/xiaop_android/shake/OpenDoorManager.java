/*
 * Drives a Bluetooth LE door-open sequence. start() posts a message to a main-looper Handler,
 * which checks the OS level, the adapter, Bluetooth and the advertiser, then uses a cached key
 * under two days old or fetches one from the server. The Base64-decoded key is combined with four
 * random bytes into manufacturer data and advertised. LoopAdvertiseCallback restarts the
 * advertisement until its counter runs down, then reports success or failure back through the
 * Handler. The volatile state field is shared by these steps, and init() must run before start(),
 * stop() or any callback, because they use the handler it creates.
 */
package com.evrovan.xiaop_android.shake;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.shake.event.OpenBluetoothReqEvent;

import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;

/**
 * "摇一摇"开门控制类
 * 1. 调用init进行初始化工作
 * 2. 用完以后调stop()方法进行回收
 * 3. 调用start()后，通过IOpenDoorListener监听成功和失败情况，注意失败情况不一定会走openDoorFail，比如请求打开蓝牙后又手动取消的情况
 * 4. 在Activity的onActivityResult中调用bluetoothCallback处理打开蓝牙的结果
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OpenDoorManager {
    private static final String TAG = "OpenDoorManager";

    /**
     * The callback counts down from this value, so 2 means one restart followed by a final round
     * whose outcome is reported.
     */
    private static final int NUM_ADV_TIMES = 2; //广播次数
    /**
     * Used as the delay before MSG_ADVERTISING_REDO, so each non-final round runs for about this
     * long before it is stopped and restarted.
     */
    private static final int TIME_ADV_DURATION = 1000; //1000ms，广播持续时间
    /**
     * Used only as the delay from the final successful start to MSG_ADVERTISING_SUCCESS, which
     * stops advertising, so the last round also lasts about this long.
     */
    private static final int TIME_NEXT_ADV_DELAY = 1000; //1000ms，下次广播间隔

    /**
     * Every step of the sequence runs through these codes on the main looper, and each send first
     * removes pending messages with the same code, so at most one of each is queued.
     */
    private static final int MSG_OPEN_DOOR_START = 240;
    private static final int MSG_ADVERTISING_REDO = 241;
    private static final int MSG_ADVERTISING_SUCCESS = 242;
    private static final int MSG_ADVERTISING_FAIL = 243;
    private static final int MSG_GET_KEY_SUCCESS = 244;

    private LoopAdvertiseCallback advertiseCallback;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private AdvertiseSettings advertiseSettings;
    private AdvertiseData advertiseData;
    private BluetoothLeAdvertiser bluetoothLeAdvertiser;
    private Handler handler;
    private IOpenDoorListener listener;
    /**
     * Decoded door key, set just before createAdvertiseData, which encodes it into the payload.
     */
    private byte[] rawKey;


    private static final int STATE_IDLE = 0;
    private static final int STATE_GET_KEY = 1;
    private static final int STATE_ADVERTISING = 2;

    /**
     * Goes IDLE to GET_KEY to ADVERTISING when fetching, or IDLE straight to ADVERTISING with a
     * cached key, and returns to IDLE on success, failure or stop().
     */
    private volatile int state = STATE_IDLE;


    public void init() {
        // Bound to the main looper so listener calls and state changes happen on the UI thread,
        // whatever thread the Bluetooth or network callbacks arrive on.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_OPEN_DOOR_START) {
                    startOpenDoor();
                } else if (msg.what == MSG_ADVERTISING_REDO) {
                    reDoAdvertising();
                } else if (msg.what == MSG_ADVERTISING_SUCCESS) {
                    onAdvertiseSuccess();
                } else if (msg.what == MSG_ADVERTISING_FAIL) {
                    // arg1 carries the DOOR_REASON code and obj the optional Throwable, as packed
                    // by sendFailMsg or by onStartFailure.
                    onAdvertiseFail(msg.arg1, (Throwable) msg.obj);
                } else if (msg.what == MSG_GET_KEY_SUCCESS) {
                    String result = (String) msg.obj;
                    onGetKeySuccess(result);
                }
            }
        };

        // Below API 21 these fields stay null, and startOpenDoor reports
        // DOOR_REASON_OS_VERSION_LOW before it touches them.
        if (Build.VERSION.SDK_INT >= 21) {
            advertiseCallback = new LoopAdvertiseCallback(NUM_ADV_TIMES);
            // Connectable with timeout 0, which in the platform API means no time limit, so
            // stopping is left to stopAdvertise.
            advertiseSettings = createAdvSettings(true, 0);
            bluetoothManager = (BluetoothManager) AppEnvVars.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
    }


    /**
     * 开始进行开门广播
     */
    private void startOpenDoor() {
        // The checks run from coarsest to finest, and each one returns after reporting its own
        // reason code through sendFailMsg.
        if (Build.VERSION.SDK_INT < 21) {
            sendFailMsg(ShakeConstants.DOOR_REASON_OS_VERSION_LOW, null);
            return;
        } else if (bluetoothManager == null) {
            sendFailMsg(ShakeConstants.DOOR_REASON_BLUETOOTH_NOT_SUPPORT, null);
            return;
        }

        // The adapter may still be null from init(), so it is looked up once more before giving
        // up.
        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
        if (bluetoothAdapter == null) {
            sendFailMsg(ShakeConstants.DOOR_REASON_BLUETOOTH_NOT_SUPPORT, null);
            return;
        }
        if (!ShakeUtils.checkBluetoothAndOpen()) {
            sendFailMsg(ShakeConstants.DOOR_REASON_BLUETOOTH_NOT_OPEN, null);
            return;
        }
        bluetoothAdapter.isMultipleAdvertisementSupported();
        bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            sendFailMsg(ShakeConstants.DOOR_REASON_BLE_NOT_SUPPORT, null);
            return;
        }

        // A key fetch already in flight continues into advertising on its own, so a repeated start
        // is ignored.
        if (state == STATE_GET_KEY) {
            return;
        } else if (state == STATE_ADVERTISING) {
            // While advertising, a repeat start resets the countdown and builds data with fresh
            // random bytes, which reDoAdvertising picks up on the next restart.
            advertiseCallback.loopNum = NUM_ADV_TIMES;
            advertiseData = createAdvertiseData();
        } else {
            String keyStr = ShakeSPUtils.getOpenDoorKey();
            Log.d(TAG, "startOpenDoor");
            // With a cached key inside its window, the network is skipped and advertising starts
            // at once.
            if (isKeyValid(keyStr)) {
                state = STATE_ADVERTISING;
                rawKey = Base64.decode(keyStr, Base64.DEFAULT);
                advertiseData = createAdvertiseData();
                advertiserData();
            } else {
                state = STATE_GET_KEY;
                getKey();
            }
        }
    }


    /**
     * Replaces any pending failure so that a burst of failures yields one openDoorFail. The 10 ms
     * delay keeps the listener call asynchronous even when the failure is found on the main
     * thread.
     */
    private void sendFailMsg(int reason, Throwable e) {
        handler.removeMessages(MSG_ADVERTISING_FAIL);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_ADVERTISING_FAIL, reason, 0, e), 10);
    }

    // key 两天内有效
    private boolean isKeyValid(String keyStr) {
        long keyTimestamp = ShakeSPUtils.getOpenDoorKeyTime();
        long curTimestamp = System.currentTimeMillis();
        // 172800000 ms is 48 hours: a key saved at time T is accepted until T+172800000 and
        // rejected from then on. An empty key fails whatever its time.
        return !TextUtils.isEmpty(keyStr) && curTimestamp < (keyTimestamp + 172800000L);
    }

    /**
     * Expects rawKey and advertiseData to be built already. With Bluetooth off it posts an enable
     * request instead, and the class doc routes that result back through bluetoothCallback into
     * startAdvertising.
     */
    public void advertiserData() {
        if (bluetoothAdapter.isEnabled()) {
            startAdvertising();
        } else {
            EventBus.getDefault().post(new OpenBluetoothReqEvent(ShakeConstants.REQ_CODE_OPEN_DOOR_BLUETOOTH, null));
        }
    }

    private AdvertiseData createAdvertiseData() {
        AdvertiseData.Builder mDataBuilder = new AdvertiseData.Builder();
        // Four random ints: the first two form the manufacturer ID, and all four go to the encoder
        // together with the key.
        int[] randNum = CodecUtils.randomArray(0, 100, 4);
        Log.d(TAG, randNum[0] + ":" +
                randNum[1] + ":" +
                randNum[2] + ":" + randNum[3]);

        byte[] randKey = new byte[randNum.length];
        randKey[0] = (byte) randNum[0];
        randKey[1] = (byte) randNum[1];
        randKey[2] = (byte) randNum[2];
        randKey[3] = (byte) randNum[3];
        // The ID is randKey[1] in the high byte plus randKey[0]. For example, randKey {5, 3, …}
        // gives 3<<8 + 5 = 773. Each byte is sign-extended when widened to int.
        int manufacturer = randKey[1];
        manufacturer <<= 8;
        manufacturer += randKey[0];
        byte[] encodeData = CodecUtils.encode1(randKey, rawKey);
        mDataBuilder.addManufacturerData(manufacturer, encodeData);


        return mDataBuilder.build();

    }

    private void testDecode(byte[] randKey, byte[] encodeData) {
        ByteBuffer resultBuffer = ByteBuffer.allocate(26);
        resultBuffer.put(randKey[0]);
        resultBuffer.put(randKey[1]);
        resultBuffer.put(encodeData);
        CodecUtils.decode(resultBuffer.array());
    }

    private void startAdvertising() {
        // The advertiser is fetched again because Bluetooth may have just been enabled. Stopping
        // first, with the same callback, keeps the new start from being rejected as already
        // started.
        bluetoothLeAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
        if (bluetoothLeAdvertiser != null) {
            if (listener != null) {
                listener.openDooring();
            }
            // Resets the countdown and drops any pending restart, so the new round starts from the
            // full count.
            advertiseCallback.loopNum = NUM_ADV_TIMES;
            handler.removeMessages(MSG_ADVERTISING_REDO);
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            bluetoothLeAdvertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
        } else {
            sendFailMsg(ShakeConstants.DOOR_REASON_BLE_NOT_SUPPORT, null);
        }
    }

    /**
     * On success the key and its timestamp are stored before posting, so later starts within two
     * days reuse the key. The 100 ms-delayed MSG_GET_KEY_SUCCESS moves the rest of the work onto
     * the main looper.
     */
    private void getKey() {
        if (!AndroidUtils.isNetworkOK()) {
            sendFailMsg(ShakeConstants.DOOR_REASON_NET_NOT_OK, null);
            return;
        }
        XiaopServiceWrapper.getDefault().getGuardKey()
                .compose(XiaopServiceWrapper.transform())
                .subscribe(b -> {
                    String key = b == null ? null : b.key;
                    if (!TextUtils.isEmpty(key)) {
                        ShakeSPUtils.setOpenDoorKey(key);
                        ShakeSPUtils.setOpenDoorKeyTime(System.currentTimeMillis());
                        handler.removeMessages(MSG_GET_KEY_SUCCESS);
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_GET_KEY_SUCCESS, key), 100);
                    } else {
                        sendFailMsg(ShakeConstants.DOOR_REASON_KEY_FAILED, null);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    sendFailMsg(ShakeConstants.DOOR_REASON_KEY_FAILED, e);
                });
    }

    private void reDoAdvertising() {
        // Restarts with the same settings, data and callback, and the callback's
        // already-decremented loopNum decides whether another round follows.
        if (bluetoothLeAdvertiser != null) {
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
            bluetoothLeAdvertiser.startAdvertising(advertiseSettings, advertiseData, advertiseCallback);
        } else {
            sendFailMsg(ShakeConstants.DOOR_REASON_BLE_NOT_SUPPORT, null);
        }
    }

    /**
     * Success is reported before advertising is stopped. State then returns to idle, so the next
     * start() reads the stored key again.
     */
    private void onAdvertiseSuccess() {
        Log.d(TAG, "onAdvertiseSuccess");
        if (listener != null) {
            listener.openDoorSuccess();
        }
        stopAdvertise();
        state = STATE_IDLE;
    }

    private void stopAdvertise() {
        Log.d(TAG, "stopAdvertise bluetoothLeAdvertiser=" + bluetoothLeAdvertiser + ",advertiseCallback=" + advertiseCallback);
        if (bluetoothLeAdvertiser != null && advertiseCallback != null) {
            bluetoothLeAdvertiser.stopAdvertising(advertiseCallback);
        }
    }

    /**
     * Resetting to idle means a failure during GET_KEY lets the next start() try the fetch again.
     */
    private void onAdvertiseFail(int reason, Throwable e) {
        Log.d(TAG, "onAdvertiseFail failCode=" + reason + ",e=" + e);
        if (listener != null) {
            listener.openDoorFail(reason, e);
        }
        state = STATE_IDLE;
    }

    /**
     * The key is acted on only while still fetching, so a result that arrives after stop() has
     * reset the state to idle is dropped.
     */
    private void onGetKeySuccess(String key) {
        Log.d(TAG, "onGetKeySuccess");
        if (state == STATE_GET_KEY) {
            state = STATE_ADVERTISING;
            rawKey = Base64.decode(key, Base64.DEFAULT);
            advertiseData = createAdvertiseData();
            advertiserData();
        }
    }


    /**
     * Counts down restarts. With loopNum 2, the first start, successful or not, drops it to 1 and
     * schedules a restart after TIME_ADV_DURATION. The second start ends the sequence: success
     * after TIME_NEXT_ADV_DELAY, or failure after 100 ms. A failure in an earlier round still
     * restarts, so only the last round's outcome is reported.
     */
    class LoopAdvertiseCallback extends AdvertiseCallback {
        public int loopNum = 1;

        public LoopAdvertiseCallback() {
        }

        public LoopAdvertiseCallback(int loopNum) {
            this.loopNum = loopNum;
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
            Log.d(TAG, "onStartSuccess loopNum=" + loopNum);
            if (loopNum > 1) {
                loopNum--;
                handler.removeMessages(MSG_ADVERTISING_REDO);
                handler.sendEmptyMessageDelayed(MSG_ADVERTISING_REDO, TIME_ADV_DURATION);
            } else {
                handler.removeMessages(MSG_ADVERTISING_SUCCESS);
                handler.sendEmptyMessageDelayed(MSG_ADVERTISING_SUCCESS, TIME_NEXT_ADV_DELAY);
            }
        }

        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            Log.d(TAG, "onStartFailure loopNum=" + loopNum);
            if (loopNum > 1) {
                loopNum--;
                handler.removeMessages(MSG_ADVERTISING_REDO);
                handler.sendEmptyMessageDelayed(MSG_ADVERTISING_REDO, TIME_ADV_DURATION);
            } else {
                handler.removeMessages(MSG_ADVERTISING_FAIL);
                handler.sendMessageDelayed(Message.obtain(handler, MSG_ADVERTISING_FAIL, ShakeConstants.DOOR_REASON_ADVERTISE_FAIL, 0, null), 100);
            }
        }
    }

    private AdvertiseSettings createAdvSettings(boolean connectable, int timeoutMillis) {
        AdvertiseSettings.Builder advBuilder = new AdvertiseSettings.Builder();
        // Uses the platform's most frequent advertising interval and its highest transmit power.
        advBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        advBuilder.setConnectable(connectable);
        advBuilder.setTimeout(timeoutMillis);
        advBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        AdvertiseSettings mAdvertiseSettings = advBuilder.build();
        return mAdvertiseSettings;
    }


    /**
     * 开始摇一摇，客户端方法
     */
    public void start() {
        // Calls made within 10 ms of each other collapse into one MSG_OPEN_DOOR_START.
        handler.removeMessages(MSG_OPEN_DOOR_START);
        handler.sendEmptyMessageDelayed(MSG_OPEN_DOOR_START, 10);
    }

    /**
     * 停止摇一摇
     */
    public void stop() {
        Log.d("OpenDoorManager", "stop");
        // A key request already sent is not cancelled, and a later successful result is dropped by
        // onGetKeySuccess because state is idle.
        stopAdvertise();
        handler.removeMessages(MSG_OPEN_DOOR_START);
        handler.removeMessages(MSG_ADVERTISING_REDO);
        handler.removeMessages(MSG_ADVERTISING_SUCCESS);
        handler.removeMessages(MSG_ADVERTISING_FAIL);
        handler.removeMessages(MSG_GET_KEY_SUCCESS);
        state = STATE_IDLE;
    }

    /**
     * 更新一下开门使用的Key
     */
    public void updateKey() {
        // Stores a non-empty key and its time without touching state or the listener. Errors are
        // only passed to SogouPlus.onException.
        XiaopServiceWrapper.getDefault().getGuardKey()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribe(b -> {
                    String key = b == null ? null : b.key;
                    if (!TextUtils.isEmpty(key)) {
                        ShakeSPUtils.setOpenDoorKey(key);
                        ShakeSPUtils.setOpenDoorKeyTime(System.currentTimeMillis());
                    }
                }, e -> SogouPlus.onException(e));
    }

    /**
     * Activity 需要在OnActivityResult时，调用
     */
    public void bluetoothCallback(int requestCode, int responseCode, Intent data) {
        // Only RESULT_OK for the door request code resumes the sequence. A cancel leaves state at
        // STATE_ADVERTISING until stop() resets it.
        if (responseCode == Activity.RESULT_OK && requestCode == ShakeConstants.REQ_CODE_OPEN_DOOR_BLUETOOTH) {
            startAdvertising();
        }
    }

    public void setOpenDoorListener(IOpenDoorListener listener) {
        this.listener = listener;
    }

    /**
     * Called on the main looper: openDooring each time startAdvertising begins, openDoorSuccess
     * after the final successful round, and openDoorFail with a DOOR_REASON code and an optional
     * Throwable.
     */
    public interface IOpenDoorListener {
        void openDooring();

        void openDoorSuccess();

        void openDoorFail(int reason, Throwable e);
    }


}
