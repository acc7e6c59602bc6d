/*
 * Receives the string result of a script run through IWebView.executeJs.
 */
package com.evrovan.xiaop_android.ui_component.webview;

public interface JSCallBack {
    void callBack(String data);
}
