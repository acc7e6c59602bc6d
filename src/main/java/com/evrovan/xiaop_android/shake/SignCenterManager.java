/*
 * Broadcasts a sign-in key as a BLE advertisement from one shared instance. init stores the
 * activity and builds the advertise settings, callback and adapter once. startSign then wraps the
 * raw key with four random bytes into manufacturer data. If Bluetooth is on it starts advertising;
 * otherwise it posts an event asking the host to enable it and waits for the result through
 * bluetoothCallback. Advertising is started from a Handler message, and success, failure and
 * unsupported cases reach the registered SignListener.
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
import android.os.Message;

import com.wellevio.hutils.LogUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.shake.event.OpenBluetoothReqEvent;

import org.greenrobot.eventbus.EventBus;

@TargetApi(21)
public class SignCenterManager {

    /**
     * init passes this as the timeout to createAdvSettings, so the value 0 gives advertising with
     * no time limit.
     */
    public static final int TYPE_ADV = 0;

    public static final int ADV_PERIOD = 500;

    private static SignCenterManager sInstance;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
    private AdvertiseCallback mAdvertiseCallback;
    private AdvertiseSettings mAdvertiseSettings;
    private AdvertiseData mAdvertiseData;
    /**
     * Holds the random bytes of the last payload built by createAdvertiseData; each startSign
     * replaces them.
     */
    private int[] randNum;
    private Activity mActivity;

    private SignCenterManager() {
    }

    /**
     * Creates the single instance lazily; synchronized so two threads calling at once share one
     * object.
     */
    public static synchronized SignCenterManager getInstance() {
        if (sInstance == null) {
            sInstance = new SignCenterManager();
        }
        return sInstance;
    }

    /**
     * Must run before startSign: the adapter it looks up decides whether signing is supported, and
     * getString reads the stored activity. Only the first call builds the settings, callback and
     * adapter, because they are guarded by mAdvertiseSettings being null; later calls only replace
     * the activity.
     */
    public void init(Activity context) {
        mActivity = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mAdvertiseSettings == null) {
                mAdvertiseSettings = createAdvSettings(true, TYPE_ADV);

                mAdvertiseCallback = createAdvertiseCallback();

                BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                mBluetoothAdapter = mBluetoothManager.getAdapter();
            }

        }
    }

    /**
     * Rebuilds the advertisement data with fresh random bytes on every call, even when Bluetooth
     * is off, so the payload sent after bluetoothCallback is the one from this call.
     */
    public void startSign(byte[] rawKey) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            notSupport("5.0以上系统才支持签到功能");
        } else if (mBluetoothAdapter == null) {
            notSupport(getString(R.string.text_bluetooth_not_support));
        } else {
            mAdvertiseData = createAdvertiseData(rawKey);
            if (mBluetoothAdapter.isEnabled()) {
                realSend();
            } else {
                // 1344 is the request code that bluetoothCallback matches, so the host must
                // forward the enable result there with the same code.
                EventBus.getDefault().post(new OpenBluetoothReqEvent(1344, null));
            }
        }
    }

    private String getString(int resId) {
        return mActivity.getString(resId);
    }

    /**
     * Only RESULT_OK for request 1344 resumes sending; a refusal or any other code is ignored and
     * the listener is not told.
     */
    public void bluetoothCallback(int request, int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            switch (request) {
                case 1344:
                    realSend();
                    break;
                default:
                    break;
            }
        }
    }

    private void realSend() {
        // Fetched on each send because the advertiser can be null when Bluetooth is off or the
        // hardware lacks LE advertising.
        mBluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();

        if (mBluetoothLeAdvertiser != null) {
            handler.sendEmptyMessage(0);
        } else {
            notSupport("硬件不支持BLE，签到功能无法使用");
            stopSign();
        }
    }

    /**
     * Built during construction, so it is bound to the looper of the thread that first calls
     * getInstance; that thread must have a looper.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // The adapter is checked again because Bluetooth can be switched off between realSend
            // and the handling of this message.
            if (mBluetoothLeAdvertiser != null && mBluetoothAdapter.isEnabled()) {
                // Stops any advertisement still using the shared callback before starting again,
                // so a repeated startSign is not refused as already started.
                stopAdvertise();
                mBluetoothLeAdvertiser.startAdvertising(mAdvertiseSettings, mAdvertiseData, mAdvertiseCallback);
            } else {
                advertiserErr();
            }
            return true;
        }
    });

    private void stopAdvertise() {
        if (mBluetoothLeAdvertiser != null && mAdvertiseCallback != null) {
            mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
        }
    }

    private SignListener mListener;

    public void setSignListener(SignListener listener) {
        this.mListener = listener;
    }

    private AdvertiseCallback createAdvertiseCallback() {

        return new AdvertiseCallback() {

            @Override
            public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                super.onStartSuccess(settingsInEffect);
                LogUtils.d("onStartSuccess");

                advertiserSucc();
            }

            @Override
            public void onStartFailure(int errorCode) {
                super.onStartFailure(errorCode);
                LogUtils.d("onStartFailure");
                advertiserErr();
            }
        };
    }


    private AdvertiseData createAdvertiseData(byte[] rawKey) {
        AdvertiseData.Builder mDataBuilder = new AdvertiseData.Builder();
        randNum = CodecUtils.randomArray(0, 100, 4);
        byte[] randKey = new byte[randNum.length];
        randKey[0] = (byte) randNum[0];
        randKey[1] = (byte) randNum[1];
        randKey[2] = (byte) randNum[2];
        randKey[3] = (byte) randNum[3];
        // The manufacturer id is built from the first two random bytes, little end first: for
        // random values 3, 7, 20, 50 it is (7 << 8) + 3 = 1795, and the payload is
        // CodecUtils.encode over those four bytes and the raw key. Only indexes 0 to 3 are filled,
        // so the random array needs at least four entries.
        int manufacturer = randKey[1];
        manufacturer <<= 8;
        manufacturer += randKey[0];

        byte[] encodeData = CodecUtils.encode(randKey, rawKey);

        mDataBuilder.addManufacturerData(manufacturer, encodeData);

        return mDataBuilder.build();
    }

    /**
     * Public so callers can build their own settings, but advertising only uses the settings that
     * init stores.
     */
    public AdvertiseSettings createAdvSettings(boolean connectable, int timeoutMillis) {
        AdvertiseSettings.Builder mSettingsbuilder = new AdvertiseSettings.Builder();
        mSettingsbuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED);//广播模式: 低功耗，平衡，低延迟
        mSettingsbuilder.setConnectable(connectable);//是否可连接
        mSettingsbuilder.setTimeout(timeoutMillis);//最大广播时间限制  0无限制
        mSettingsbuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);//发射功率级别: 超低，低，中，高
        AdvertiseSettings mAdvertiseSettings = mSettingsbuilder.build();
        return mAdvertiseSettings;
    }

    /**
     * Stops the advertisement but keeps the settings, data and listener, so startSign can run
     * again without another init.
     */
    public void stopSign() {
        stopAdvertise();
    }

    private void advertiserSucc() {
        if (mListener != null) {
            mListener.startSign();
        }
    }

    private void notSupport(String result) {
        if (mListener != null) {
            mListener.notSupport(result);
        }
    }

    private void advertiserErr() {
        if (mListener != null) {
            mListener.signErr();
        }
    }

    public interface SignListener {
        void startSign();

        void signErr();

        void notSupport(String result);
    }

}
