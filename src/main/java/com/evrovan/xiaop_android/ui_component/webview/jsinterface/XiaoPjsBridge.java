/*
 * JavaScript bridge for payments: aliPay sends the order info supplied by the page to
 * AliPayManager, using the context stored at construction.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.evrovan.xiaop_android.pay.AliPayManager;

/**
 * js bridge interface for payments
 */
public class XiaoPjsBridge extends AbsJavascriptAPI {

    /**
     * aliPay casts this to Activity, so building the bridge with any other Context makes that call
     * throw ClassCastException.
     */
    private final Context mContext;

    public XiaoPjsBridge(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void wxPay(String param) {
    }

    @JavascriptInterface
    public void aliPay(String orderInfo) {
        AliPayManager.getInstance().pay((Activity) mContext, orderInfo);
    }
}
