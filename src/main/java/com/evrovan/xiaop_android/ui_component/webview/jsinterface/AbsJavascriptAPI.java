/*
 * Base for JavaScript bridge objects, holding the web view they are attached to.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import com.evrovan.xiaop_android.ui_component.webview.IWebView;

public class AbsJavascriptAPI {

    protected IWebView mWebview;

    public void setWebview(IWebView webview) {
        this.mWebview = webview;
    }
}
