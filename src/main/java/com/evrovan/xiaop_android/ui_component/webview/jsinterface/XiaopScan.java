/*
 * Lets page JavaScript start a QR code scan. webScanCode parses its JSON argument with Gson and
 * keeps the argument's callBack name in callBackFunc. It then posts a StartScanEvent on the
 * default EventBus, carrying the fragment, request code 9998 and a config with code format 7. The
 * stored name can be read back later through getCallBackFunc.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.qrcode.event.StartScanEvent;

import org.greenrobot.eventbus.EventBus;

public class XiaopScan extends AbsJavascriptAPI {
    private final Context mContext;
    private BaseFragment fragment;

    public XiaopScan(BaseFragment fragment) {
        this.fragment = fragment;
        mContext = fragment.getContext();
    }

    @JavascriptInterface
    public void webScanCode(String string) {
        Gson gson = new Gson();
        CallBack callBack = gson.fromJson(string, CallBack.class);
        // Overwritten on every call, so only the most recent request's callback name is kept.
        callBackFunc = callBack.callBack;
        QRCodeConfig qrCodeConfig = new QRCodeConfig.Builder().defaultBuild().setCodeFormat
                (7).build();
        EventBus.getDefault().post(new StartScanEvent(fragment, 9998, qrCodeConfig));
    }


    public Context getmContext() {
        return mContext;
    }

    /**
     * Gson target for the argument; only its callBack field is read, from a JSON key of the same
     * name.
     */
    public class CallBack {

        private String callBack;

        public String getCallBack() {
            return callBack;
        }

        public void setCallBack(String callBack) {
            this.callBack = callBack;
        }
    }

    private String callBackFunc;

    public String getCallBackFunc() {
        return callBackFunc;
    }

    public void setCallBackFunc(String callBackFunc) {
        this.callBackFunc = callBackFunc;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
