/*
 * Specializes NativeWebView for a WebView engine reached through AwpEnvironment by swapping in a
 * SogouWebViewClient, applying a fixed set of WebSettings gated by Android version, and tuning the
 * engine extension when one exists for this view. With an extension it disables smart images,
 * hides its title bar and registers a client that logs page and navigation events. Debug mode is
 * switched through the process-wide AwpEnvironment singleton rather than per view.
 */
package com.evrovan.xiaop_android.ui_component.webview;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.awp.webkit.AwpEnvironment;
import com.awp.webkit.AwpExtension;
import com.awp.webkit.AwpExtensionClient;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.base.BaseFragment;

public class SogouWebView extends NativeWebView {

    private static final String TAG = "SogouWebView";

    public SogouWebView(Activity context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    protected void initWebClient() {
        // SogouWebViewClient declares no overrides, so page handling is exactly what
        // NativeWebViewClient does.
        setWebViewClient(new SogouWebViewClient(this));
        // webChromeClient is not declared in this class, so the chrome client comes unchanged from
        // the parent.
        setWebChromeClient(webChromeClient);
    }

    @Override
    protected void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setNeedInitialFocus(false);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // LOAD_NO_CACHE makes normal loads skip the HTTP cache and fetch from the network every
        // time.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (AndroidUtils.isAndroidMeet(false, 11)) {
            webSetting.setDisplayZoomControls(false);
            webSetting.setEnableSmoothTransition(true);
            webSetting.setAllowContentAccess(true);
        }
        if (AndroidUtils.isAndroidMeet(false, 16)) {
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            webSetting.setAllowFileAccessFromFileURLs(false);
        }

        // setMixedContentMode exists only from API 21; compatibility mode lets some insecure
        // subresources load on HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        AwpExtension awpExtension = AwpEnvironment.getInstance().getAwpExtension(this);

        // getAwpExtension can return null for this view, in which case only the standard settings
        // above apply.
        if(awpExtension != null){

            awpExtension.getAwpSettings().setSmartImagesEnabled(false);
            awpExtension.hideTitleBar();

            // Most of these callbacks only log; just shouldIgnoreNavigation and
            // navigationBackForward return values that the engine acts on.
            awpExtension.setAwpExtensionClient(new AwpExtensionClient() {
                @Override
                public void onFirstVisuallyNonEmptyPaint(WebView webView, String url) {
                    super.onFirstVisuallyNonEmptyPaint(webView, url);
                    Log.d(TAG, "onFirstVisuallyNonEmptyPaint url=" + url + ",view=" + webView);
                }

                @Override
                public void onDocumentConstructed(WebView webView,boolean isMainFrame){
                    super.onDocumentConstructed(webView,isMainFrame);
                    Log.d(TAG, "onDocumentConstructed isMainFrame=" + isMainFrame + ",view=" + webView);
                }

                @Override
                public boolean shouldIgnoreNavigation(WebView view, String url, String oldUrl, boolean isReload,
                                                  boolean mayNavigateOut, boolean isHistoryNavigation) {
                    Log.d(TAG, "onDocumentConstructed url=" + url +",referrer="+oldUrl+",isReload="+isReload
                            +",isRedirect="+mayNavigateOut+",shouldReplaceCurrentHistory="+isHistoryNavigation
                            +",view="+view);
                    // Returning false lets every navigation proceed after it is logged.
                    return false;
                }

                @Override
                public boolean navigationBackForward(WebView view, int offset) {
                    Log.d(TAG, "onDocumentConstructed offset=" + offset + ",view=" + view);
                    // Returns true for every back/forward offset, positive or negative.
                    return true;
                }

                @Override
                public void onTitleBarChanged(float titleBarOffsetY, float topContentOffsetY) {

                    Log.d(TAG, "onTitleBarChanged titleBarOffsetY=" + titleBarOffsetY +",topContentOffsetY="+topContentOffsetY);
                }
            });
        }
    }

    @Override
    public void setDebug(boolean debug) {
        Log.d(TAG, "setDebug debug=" + debug);
        // The flag is set on the shared AwpEnvironment instance, so it affects every view that
        // environment serves.
        AwpEnvironment.getInstance().setAwpDebuggingEnabled(debug);
    }

}
