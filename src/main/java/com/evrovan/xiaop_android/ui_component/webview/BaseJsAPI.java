package com.evrovan.xiaop_android.ui_component.webview;

/**
 * JavascriptInterface对应的类的基类
 */
public class BaseJsAPI {
}
