/*
 * Callback receiving a uniId string and a param string.
 */
package com.evrovan.xiaop_android.ui_component.webview;

public interface ICommonCallBackListener {
    void jsCallBack(String uniId, String param);
}
