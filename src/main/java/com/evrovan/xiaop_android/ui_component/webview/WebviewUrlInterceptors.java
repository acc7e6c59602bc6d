/*
 * Pairs a regular expression with the callback that handles URLs it finds. X5WebView keys its
 * interceptor map by this regex string, so a second interceptor with the same regex replaces the
 * first.
 */
package com.evrovan.xiaop_android.ui_component.webview;

import com.evrovan.xiaop_android.ui_component.WebViewUrlCallBack;

public class WebviewUrlInterceptors {

    /**
     * 拦截url
     */
    public String regexStr;

    /**
     * 回调
     */
    public WebViewUrlCallBack callBack;

    public WebviewUrlInterceptors(String regexStr, WebViewUrlCallBack callBack) {
        this.regexStr = regexStr;
        this.callBack = callBack;
    }

    public String getRegexStr() {
        return regexStr;
    }

    public void setRegexStr(String regexStr) {
        this.regexStr = regexStr;
    }

    public WebViewUrlCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(WebViewUrlCallBack callBack) {
        this.callBack = callBack;
    }
}
