/*
 * Starts an Alipay payment from a JSON order string and logs a success or failure report URL for
 * the outcome. pay stores orderId, orderInfo and callbackUrl in fields and runs the SDK's PayTask
 * on a new thread. The raw result comes back through mHandler as a message whose what is
 * PAY_RESULT_FLAG, and the handler maps its status to paySucc or payFail. The single shared
 * instance keeps only the most recently parsed order, and the report reads those fields when the
 * result arrives.
 */
package com.evrovan.xiaop_android.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.wellevio.hutils.LogUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.time.TimeFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayManager {
    private static AliPayManager sPayManager;
    private static final int PAY_RESULT_FLAG = 1;
    private String mOrderId;
    private String mOrderInfo;
    private String mCallbackUrl;

    private AliPayManager(){
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls still build only
     * one.
     */
    public static synchronized AliPayManager getInstance() {
        if (sPayManager == null) {
            sPayManager = new AliPayManager();
        }
        return sPayManager;
    }

    public void pay(final Activity activity, String orderInfo) {
        try {
            // Invalid JSON or a missing key throws, prints the trace and starts no payment, but
            // fields assigned before the failing key keep their new values.
            JSONObject jsonObject = new JSONObject(orderInfo);
            mOrderId = jsonObject.getString("orderId");
            mOrderInfo = jsonObject.getString("orderInfo");
            mCallbackUrl = jsonObject.getString("callbackUrl");
            LogUtils.d("mOrderInfo="+orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    // PayTask.pay blocks until the payment flow ends, which is why it runs on a
                    // worker thread rather than the caller's.
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(mOrderInfo, true);
                    msg.what = PAY_RESULT_FLAG;
                    msg.obj = result;
                    // The result is handed back through mHandler, so handleMessage runs on the
                    // thread whose looper the handler bound to when this instance was constructed.
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    // When the SDK throws, no message is sent, so neither paySucc nor payFail
                    // runs.
                    e.printStackTrace();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_FLAG:

                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.d("resultStatus="+resultStatus);
                    // Only "9000" counts as success; "8000" shows a toast and reports nothing, and
                    // every other status, "6001" included, goes to payFail.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySucc();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.toast("支付结果确认中");

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            payFail();

                        } else {
                            // 其它值就可以判断为支付失败
                            payFail();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void paySucc() {
        // For a callback URL "cb/" and order id "42", this builds
        // "cb/succ.html?orderId=42&successTime=" plus the current local time. The URL is only
        // logged.
        String successReportUrl = mCallbackUrl
                + "succ.html?orderId="
                + mOrderId
                + "&successTime="
                + TimeFormatUtils.formatTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        LogUtils.d("paySuccCallback="+successReportUrl);
    }

    public void payFail() {
        // Same shape as paySucc but with "fail.html"; the time parameter is still named
        // successTime.
        String successReportUrl = mCallbackUrl
                + "fail.html?orderId="
                + mOrderId
                + "&successTime="
                + TimeFormatUtils.formatTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        LogUtils.d("payFailCallback="+successReportUrl);

    }
}
