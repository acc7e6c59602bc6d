/*
 * Configures a platform WebView for app pages and implements IViewWrapper by forwarding nearly
 * every call to that view. The constructor enables JavaScript and DOM storage, sets up the app
 * cache, registers the token and XiaoPjsBridge interfaces, and routes downloads to an external
 * viewer. It then lets the supplied client wrapper install its clients and appends app and token
 * markers to the user agent. Each load first calls giveTokenTo, which fits the user agent token
 * and the XiaopTokenBridge interface to whether isCompanyUrl accepts the target, and only then
 * loads.
 */
package com.evrovan.xiaop_android.ui_component.webview.old;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evrovan.xiaop_android.business.webview.WebViewUtils;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaoPjsBridge;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopTokenBridge;

import java.util.Map;

public class WebViewWrapper implements XiaopWebView.IViewWrapper<WebView> {
    private WebView mView;
    private Context mContext;
    private String mToken;

    public WebViewWrapper(Context ctx, WebView view, XiaopWebView.IClientWrapper<WebView> webViewClient, String token) {
        mContext = ctx;
        mView = view;
        mToken = token;

        //优化webview
        view.getSettings().setJavaScriptEnabled(true);
        // Registered under the same name that giveTokenTo later adds or removes, so each load can
        // swap it.
        view.addJavascriptInterface(new XiaopTokenBridge(token), "XiaopTokenBridge");
        view.getSettings().setDomStorageEnabled(true);
        // Sets an 8 MiB limit for the app cache, whose directory is the application cache dir set
        // below.
        view.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        view.getSettings().setLoadWithOverviewMode(true);
        view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String appCachePath = ctx.getApplicationContext().getCacheDir().getAbsolutePath();
        view.getSettings().setAppCachePath(appCachePath);
        view.getSettings().setAllowFileAccess(true);
        view.getSettings().setAppCacheEnabled(true);
        view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Color 0 is fully transparent, so the container's background shows through.
        view.setBackgroundColor(0);
        // Passing true also removes disk-cached files, so each wrapper starts without stale
        // content.
        view.clearCache(true);

        //下载
        view.setDownloadListener(new WebViewDownLoadListener(ctx));

        view.addJavascriptInterface(new XiaoPjsBridge(ctx), "XiaoPjsBridge");

        //绑定webviewClient
        webViewClient.installClients(this);

        //修改ua
        String userAgent = view.getSettings().getUserAgentString() + " xiaop/" + "4.3.4" + " xiaoq/" +
                token;
        // The user agent now ends in " xiaoq/" followed by the token, which is the pattern
        // giveTokenTo rewrites with its regex.
        view.getSettings().setUserAgentString(userAgent);

        //允许使用http请求图片资源
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an https page load some insecure subresources, such as
            // images.
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //debug xiaop 内部页面 打印手段
        if (XiaopVersions.isDebugMode()) {
            if (Build.VERSION.SDK_INT >= 19) {
                // This is a global switch: once it is on, every WebView in the process can be
                // inspected from desktop developer tools.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
    }

    @Override
    public void load(String url) {
        // Token handling runs before loadUrl so that the request's user agent and bridges already
        // match the target.
        giveTokenTo(url);
        mView.loadUrl(url);
    }

    @Override
    public void load(String url, Map<String, String> requestHeader) {
        giveTokenTo(url);
        mView.loadUrl(url, requestHeader);
    }

    /**
     * The token (the user agent's "xiaoq/" part and XiaopTokenBridge) goes to the company's own
     * pages only; every network page is loaded through load (see XiaopWebViewPresenter).
     */
    private void giveTokenTo(String url) {
        boolean own = WebViewUtils.isCompanyUrl(url);
        // Strips whatever follows " xiaoq/" up to the next whitespace, so repeated calls never
        // pile up tokens: "... xiaoq/abc" becomes "... xiaoq/".
        String userAgent = mView.getSettings().getUserAgentString().replaceFirst(" xiaoq/\\S*", " xiaoq/");
        // Company URLs get the token appended back; any other URL keeps the bare marker.
        mView.getSettings().setUserAgentString(own ? userAgent + mToken : userAgent);
        if (own) {
            mView.addJavascriptInterface(new XiaopTokenBridge(mToken), "XiaopTokenBridge");
        } else {
            mView.removeJavascriptInterface("XiaopTokenBridge");
        }
    }

    @Override
    public void setVisibility(int vis) {
        mView.setVisibility(vis);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object javascriptBridge, String name) {
        mView.addJavascriptInterface(javascriptBridge, name);
    }

    /**
     * run in UI thread.
     */
    @Override
    public void evaluateJavascript(String expression) {
        // evaluateJavascript exists from API 19; older releases run the expression as a URL, so
        // callers must include the javascript: prefix and get no result.
        if (Build.VERSION.SDK_INT >= 19) {
            mView.evaluateJavascript(expression, null);
        } else {
            mView.loadUrl(expression);
        }
    }

    /**
     * run in UI thread.
     */
    @Override
    public void evaluateJavascript(String expression, ValueCallback resultCallback) {
        if (Build.VERSION.SDK_INT >= 19) {
            mView.evaluateJavascript(expression, resultCallback);
        } else {
            // On this path the result callback is never invoked.
            mView.loadUrl(expression);
        }
    }

    @Override
    public void reload() {
        mView.reload();
    }

    @Override
    public boolean canGoBack() {
        return mView.canGoBack();
    }

    @Override
    public void goBack() {
        mView.goBack();
    }

    @Override
    public void onPause() {
        mView.onPause();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
        mView.onResume();
    }

    @Override
    public String getUrl() {
        return mView.getUrl();
    }

    @Override
    public String getTitle() {
        return mView.getTitle();
    }

    @Override
    public void setGeolocationEnabled(boolean flag) {
        mView.getSettings().setGeolocationEnabled(flag);
    }

    @Override
    public void setGeolocationDatabasePath(String path) {
        mView.getSettings().setGeolocationDatabasePath(path);
    }

    @Override
    public WebView getView() {
        return mView;
    }

    class WebViewDownLoadListener implements DownloadListener {
        private final Context mContext;

        WebViewDownLoadListener(Context context) {
            mContext = context;
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            //这里用手机浏览器下载就行。
            Uri uri = Uri.parse(url);
            // Hands the download URL to whatever app handles ACTION_VIEW; the user agent,
            // disposition, mime type and length are not used.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // When no app can open the link, the exception is swallowed and the user sees
                // nothing.
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // 没有可以处理该链接的应用
            }
        }
    }
}
