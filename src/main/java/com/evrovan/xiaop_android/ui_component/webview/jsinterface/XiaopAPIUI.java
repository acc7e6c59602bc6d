/*
 * Gives a WebView page control over native navigation and page UI. pushNewWebView asks the host to
 * open a URL and remembers the page's callback and unload function names, keeping them only if
 * they look like JavaScript function references. dealCallBack and onUnload later turn those stored
 * names into script text for the host to evaluate. callbackLastWebView passes data back unchanged,
 * and the ui_ and navigationColor methods forward the raw JSON with a numeric type code. Each push
 * overwrites both stored names.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;

public class XiaopAPIUI extends AbsJavascriptAPI {

    private static final String TAG = XiaopAPIUI.class.getSimpleName();


    /**
     * Public switch: while false, navigationColor requests are ignored.
     */
    public boolean isNavigationAble = true;

    public XiaopAPIUI(CallBackListener listener) {
        this.listener = listener;
    }

    private CallBackListener listener;
    /**
     * Holds an empty string or a validated function name, never an unvalidated one.
     */
    private String onUnloadFunc;
    /**
     * Null when the last pushed callBack failed validation.
     */
    private String callBackFunc;

    public final static int XIAOPAPIUI_REQUESTCODE = 984639;


    @JavascriptInterface
    public void pushNewWebView(String data) {
        // Cleared before parsing, so if Gson throws on the next line no unload name from an
        // earlier push is left behind.
        onUnloadFunc = "";
        NewWebViewInfo newWebViewInfo = new Gson().fromJson(data, NewWebViewInfo.class);
        // A name such as "alert(1)" fails the pattern and is stored as null.
        callBackFunc = isFunctionName(newWebViewInfo.callBack) ? newWebViewInfo.callBack : null;
        onUnloadFunc = isFunctionName(newWebViewInfo.onUnload) ? newWebViewInfo.onUnload : "";
        if (listener != null) {
            listener.startWebview(newWebViewInfo.url, newWebViewInfo.title);
        }
    }

    /**
     * Builds a call with no arguments, for example "app.close" gives "app.close()". It returns ""
     * when no unload function is stored.
     */
    public String onUnload() {
        if (onUnloadFunc == null || onUnloadFunc.isEmpty()) {
            return "";
        }
        return onUnloadFunc + "()";
    }

    @JavascriptInterface
    public void callbackLastWebView(String data) {
        if (listener != null) {
            listener.webviewCallBack(data);
        }
    }

    /**
     * 给callback调用
     */
    public String dealCallBack(String callBackData) {
        // Example: callback "done" with data it's produces done('it\'s');.
        return callBackFunc + "('" + escapeJsString(callBackData) + "');";
    }

    // Accepts a JavaScript function reference such as "name" or "obj.name"
    private static boolean isFunctionName(String name) {
        // "a", "obj.fn_1" and "$x" match; "1a", "a..b" and "f()" do not.
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first. Otherwise the backslashes added for quotes and
        // newlines would be doubled as well, for example ' would become \\' and close the literal.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Page JSON for a new WebView. Only url, title, callBack and onUnload are read here; animated
     * is not.
     */
    public class NewWebViewInfo {

        /**
         * title : webviewtitle
         * url : http://reg.wx.qq.com/cgi-bin/srv_upload_user_contact
         * animated : true
         * callBack : callbackfunction
         * onUnload : onunloadfunction
         */

        private String title;
        private String url;
        private boolean animated;
        private String callBack;
        private String onUnload;


        public String getCallBack() {
            return callBack;
        }

        public void setCallBack(String callBack) {
            this.callBack = callBack;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isAnimated() {
            return animated;
        }

        public void setAnimated(boolean animated) {
            this.animated = animated;
        }

        public String getOnUnload() {
            return onUnload;
        }

        public void setOnUnload(String onUnload) {
            this.onUnload = onUnload;
        }
    }

    /**
     * onUiConfigChange type codes used here: 1 disable rotation, 2 disable bounces, 3 right
     * navigation button, 4 navigation colour. Each passes the page's raw JSON.
     */
    public interface CallBackListener {

        void onUiConfigChange(int type, String data);

        void startWebview(String url, String title);

        void webviewCallBack(String jsonStr);

        void onNavigationInfoChange();
    }

    @JavascriptInterface
    public void navigationColor(String data) {
        if (isNavigationAble && listener != null) {
            listener.onUiConfigChange(4, data);
        }
    }

    @JavascriptInterface
    public void ui_disableScreenRotation(String data) {
        // The try block also covers the listener call, so an exception from the host is printed
        // instead of being thrown back to the JavaScript bridge.
        try {
            Log.d(TAG, "ui_disableScreenRotation,jsonData=" + data);
            if (listener != null) {
                listener.onUiConfigChange(1, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void ui_setWebNavigationBarRightButton(String data) {
        try {
            Log.d(TAG, "ui_setWebNavigationBarRightButton,jsonData=" + data);
            if (listener != null) {
                listener.onUiConfigChange(3, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @JavascriptInterface
    public void ui_disableWebViewBounces(String data) {
        try {
            Log.d(TAG, "ui_disableWebViewBounces,jsonData=" + data);
            if (listener != null) {
                listener.onUiConfigChange(2, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
