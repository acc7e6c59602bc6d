/*
 * JavaScript bridge whose onData method, callable from page script, logs the given string at error
 * level.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class AndroidAPI extends AbsJavascriptAPI {
    @JavascriptInterface
    public void onData(String str){
        Log.e("returnValue",str);
    }
}
