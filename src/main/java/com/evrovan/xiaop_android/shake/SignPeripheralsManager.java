/*
 * Scans for BLE advertisements and turns the first decodable one into a sign-in result. start, the
 * failure path and the scan result all post messages to a main-looper Handler, so every listener
 * call runs on the main thread. A non-forever session fails with code 5 after 3 seconds without
 * data; a forever session runs until data arrives or stop is called. From each record of at least
 * 31 bytes, 26 bytes are decoded, then Base64- and URL-encoded before reaching
 * ISignListener.signSuccess.
 */
package com.evrovan.xiaop_android.shake;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@TargetApi(18)
public class SignPeripheralsManager {

    private static final String TAG = "SignPeripheralsManager";
    /**
     * Message codes routed by the handler; a start message carries the forever flag and a fail
     * message carries the fail code in arg1.
     */
    private static final int MSG_SIGN_START = 0x0FF0;
    private static final int MSG_SIGN_OVER_TIME = 0x0FF1;
    private static final int MSG_SIGN_FAIL = 0x0FF2;
    private static final int MSG_SIGN_SUCCESS = 0x0FF3;
    /**
     * Timeout in milliseconds for a non-forever scan.
     */
    private static final long SCAN_PERIOD = 3000;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    private boolean isForever;
    /**
     * volatile so that writes from the scan callback and from the main-thread handler are visible
     * to each other.
     */
    private volatile boolean isSigning = false;
    private volatile boolean hasSignData = false; //在没有停止一直扫描的时候用这个字段过滤重复结果

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SIGN_START) {
                onSignStart(msg.arg1 == 1);
            } else if (msg.what == MSG_SIGN_OVER_TIME) {
                onSignOverTime();
            } else if (msg.what == MSG_SIGN_FAIL) {
                onSignFail(msg.arg1, (Throwable) msg.obj);
            } else if (msg.what == MSG_SIGN_SUCCESS) {
                onSignSuccess((String) msg.obj);
            }
        }
    };

    /**
     * Uses the application context, so the manager can be built without an activity; below API 18
     * all three fields stay null and onSignStart fails with code 1.
     */
    public SignPeripheralsManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            leScanCallback = createLeScanCallback();
            bluetoothManager = (BluetoothManager) AppEnvVars.appContext.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
        }
    }


    /**
     * Fail codes: 1 for API below 18, 2 when no manager or adapter is found, 3 when
     * ShakeUtils.checkBluetoothAndOpen returns false. In that last case isForever is kept so
     * bluetoothCallback can restart in the same mode.
     */
    private void onSignStart(boolean isForever) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            sendFailMsg(1, null);
        } else if (bluetoothManager == null) {
            sendFailMsg(2, null);
        } else {
            if (bluetoothAdapter == null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
            if (bluetoothAdapter == null) {
                sendFailMsg(2, null);
            } else if (!ShakeUtils.checkBluetoothAndOpen()) {
                this.isForever = isForever;
                sendFailMsg(3, null);
            } else {
                this.isForever = isForever;
                // Every start re-arms the timeout, even while a scan is already running; a second
                // start only resets the 3 second window and updates the mode.
                handler.removeMessages(MSG_SIGN_OVER_TIME);
                if (!isForever) {
                    handler.sendEmptyMessageDelayed(MSG_SIGN_OVER_TIME, SCAN_PERIOD);
                }
                if (!isSigning) {
                    isSigning = true;
                    hasSignData = false;
                    Log.d(TAG, "onSignStart isForever=" + isForever);
                    if (listener != null) {
                        listener.startSigning();
                    }
                    bluetoothAdapter.startLeScan(leScanCallback);
                }
            }
        }
    }

    /**
     * Drops any fail message still queued, so within the 10 ms delay only the latest fail code is
     * delivered.
     */
    private void sendFailMsg(int failCode, Throwable e) {
        handler.removeMessages(MSG_SIGN_FAIL);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SIGN_FAIL, failCode, 0, e), 10);
    }

    private void onSignOverTime() {
        Log.d(TAG, "onScanOverTime isForever=" + isForever + ",hasSignData=" + hasSignData);
        // Ignored once data has arrived or in forever mode; otherwise the scan is stopped and the
        // session ends with code 5.
        if (!isForever && !hasSignData) {
            if (isSigning) {
                stopLeScan();
            }
            onSignFail(5, null);
        }
    }

    private void onSignFail(int failCode, Throwable e) {
        Log.d(TAG, "onSignFail failCode=" + failCode + ",e=" + e);
        if (listener != null) {
            listener.signFail(failCode, e);
        }
        isSigning = false;
    }

    private void onSignSuccess(String signResult) {
        Log.d(TAG, "onSignSuccess signResult=" + signResult);
        if (listener != null) {
            listener.signSuccess(signResult);
        }
        isSigning = false;
    }

    private BluetoothAdapter.LeScanCallback createLeScanCallback() {
        return (device, rssi, scanRecord) -> {
            int recordLen = 0;
            if (scanRecord != null) {
                recordLen = scanRecord.length;
            }
            // Logs the record as decimal bytes joined by colons; for example, bytes 2 and 255 give
            // "2:255:".
            String data = "";
            for (int i = 0; i < recordLen; i++) {
                data = data + (scanRecord[i] & 0xFF) + ":";
            }
            Log.d(TAG, "recv length=" + recordLen + ",hasSignData=" + hasSignData + ",isSigning=" + isSigning + ",data=" + data);
            // Records shorter than 31 bytes are skipped; for a 31-byte record, bytes 5 through 30
            // are copied, 26 in all.
            if (recordLen >= 31) {
                byte[] recvData = new byte[26];
                for (int i = 0; i < recvData.length; i++) {
                    recvData[i] = scanRecord[5 + i];
                }
                // A null result counts as no match, and the scan keeps running.
                byte[] decodeData = CodecUtils.decode(recvData);
                // Inside the lambda, this is the enclosing manager, so checking and setting
                // hasSignData shares stop's lock and only one result is taken per session.
                synchronized (this) {
                    if (decodeData != null && !hasSignData && isSigning) {//signing
                        // The timeout is cancelled first so that no code 5 failure is queued
                        // behind the success.
                        handler.removeMessages(MSG_SIGN_OVER_TIME);
                        hasSignData = true;
                        stopLeScan();
                        try {
                            // Base64.DEFAULT output can contain +, / and line breaks, which URL
                            // encoding escapes.
                            String signResult = URLEncoder.encode(Base64.encodeToString(decodeData, Base64.DEFAULT), "utf-8");
                            handler.removeMessages(MSG_SIGN_SUCCESS);
                            handler.sendMessage(handler.obtainMessage(MSG_SIGN_SUCCESS, signResult));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        data = "";
                        for (int i = 0; i < decodeData.length; i++) {
                            data = data + (decodeData[i] & 0xFF) + ":";
                        }
                        Log.d(TAG, "decode data=" + data);
                    }
                }
            }
        };
    }


    /**
     * Posts instead of calling directly and replaces any pending start, so several calls within 10
     * ms lead to one onSignStart with the last mode.
     */
    public void start(boolean isForever) {
        handler.removeMessages(MSG_SIGN_START);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SIGN_START, isForever ? 1 : 0, 0), 10);
    }

    /**
     * Removes every pending message, so no fail or success callback follows; hasSignData is left
     * as it is and is cleared when the next scan starts.
     */
    public void stop() {
        synchronized (this) {
            stopLeScan();
            handler.removeMessages(MSG_SIGN_START);
            handler.removeMessages(MSG_SIGN_OVER_TIME);
            handler.removeMessages(MSG_SIGN_FAIL);
            handler.removeMessages(MSG_SIGN_SUCCESS);
            isSigning = false;
        }
    }

    /**
     * Exceptions from the Bluetooth stack go to the exception reporter and do not propagate to
     * stop or the scan callback.
     */
    private void stopLeScan() {
        if (bluetoothAdapter != null && leScanCallback != null) {
            try {
                bluetoothAdapter.stopLeScan(leScanCallback);
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }
    }

    /**
     * 1343 is the enable-Bluetooth request code; RESULT_OK restarts with the mode saved in
     * onSignStart, and any other result fails with code 4.
     */
    public void bluetoothCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1343) {
            if (resultCode == Activity.RESULT_OK) {
                start(isForever);
            } else {
                sendFailMsg(4, null);
            }
        }
    }


    public interface ISignListener {
        void startSigning();

        void signFail(int failCode, Throwable e);

        void signSuccess(String result);
    }

    private ISignListener listener;

    public void setSignListener(ISignListener listener) {
        this.listener = listener;
    }


}
