/*
 * Hands a token to page JavaScript through token(), falling back to XiaopUtils.getToken when the
 * constructor value was null or empty and caching that result for later calls.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class XiaopTokenBridge extends AbsJavascriptAPI {
    private String mToken;

    public XiaopTokenBridge(String token) {
        mToken = token;
    }


    @JavascriptInterface
    public String token() {
        if (TextUtils.isEmpty(mToken)) {
            mToken = XiaopUtils.getToken();
        }
        return mToken;
    }
}
