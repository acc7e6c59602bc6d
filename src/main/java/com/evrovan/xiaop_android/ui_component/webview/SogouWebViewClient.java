/*
 * Page client for SogouWebView that keeps a typed reference to its view in addition to what
 * NativeWebViewClient receives.
 */
package com.evrovan.xiaop_android.ui_component.webview;

public class SogouWebViewClient extends NativeWebViewClient {
    SogouWebView sogouWebView;
    public SogouWebViewClient(SogouWebView webView) {
        super(webView);
        this.sogouWebView = webView;
    }
}
