/*
 * Sends a WeChat payment request built from a JSON order string and logs a report URL when a
 * caller signals success or failure. pay ignores calls while isPaying is set. That flag is cleared
 * by a delayed task after two seconds, or sooner by any of the three callbacks. pay also creates
 * and stores the IWXAPI for the order's app id, which getiWXApi exposes. The order id and callback
 * URL stay in fields until paySuccCallback or payFailCallback builds the report from them.
 */
package com.evrovan.xiaop_android.pay;

import android.content.Context;
import android.os.Handler;

import com.wellevio.hutils.LogUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.time.TimeFormatUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayManager {

    private static WxPayManager sPayManager;
    private String mOrderId;
    private String mCallbackUrl;
    private IWXAPI iWXApi;
    private boolean isPaying = false;

    private WxPayManager() {
    }

    public static synchronized WxPayManager getInstance() {
        if (sPayManager == null) {
            sPayManager = new WxPayManager();
        }
        return sPayManager;
    }

    public IWXAPI getiWXApi() {
        return iWXApi;
    }

    public void pay(Context context, String orderInfo) {
        LogUtils.d("mOrderInfo=" + orderInfo);
        if(isPaying){
            return;
        }

        isPaying = true;

        // Handler() binds to the calling thread's looper, so pay must be called on a thread that
        // has one. The two-second reset runs even when parsing fails or WeChat is missing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isPaying = false;
            }
        }, 2000);

        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            // A missing "appid" throws before any API object is created, and the exception is
            // caught below.
            String appId = jsonObject.getString("appid");
            iWXApi = WXAPIFactory.createWXAPI(context, appId);
            boolean installed = iWXApi.isWXAppInstalled();
            // When WeChat is not installed, only a toast appears, and mOrderId and mCallbackUrl
            // keep the previous order's values.
            if (!installed) {
                ToastUtils.toast("未安装微信客户端");
            } else {
                PayReq request = new PayReq();

                // Any missing key from here on throws and skips sendReq, even if registerApp has
                // already run.
                mOrderId = jsonObject.getString("orderId");
                mCallbackUrl = jsonObject.getString("callbackUrl");
                iWXApi.registerApp(appId);
                request.appId = appId;
                request.partnerId = jsonObject.getString("partnerid");
                request.prepayId = jsonObject.getString("prepayid");
                request.packageValue = jsonObject.getString("package");
                request.nonceStr = jsonObject.getString("noncestr");
                request.timeStamp = jsonObject.getString("timestamp");
                request.sign = jsonObject.getString("sign");
                iWXApi.sendReq(request);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void paySuccCallback() {
        isPaying = false;
        // Builds the same URL shape as the Alipay flow, for example
        // "cb/succ.html?orderId=42&successTime=..."; the URL is only logged.
        String successReportUrl = mCallbackUrl
                + "succ.html?orderId="
                + mOrderId
                + "&successTime="
                + TimeFormatUtils.formatTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        LogUtils.d("paySuccCallback=" + successReportUrl);
    }

    public void payFailCallback() {
        isPaying = false;
        String successReportUrl = mCallbackUrl
                + "fail.html?orderId="
                + mOrderId
                + "&successTime="
                + TimeFormatUtils.formatTime("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        LogUtils.d("payFailCallback=" + successReportUrl);
    }

    public void payCancelCallback(){
        isPaying = false;

    }
}
