/*
 * Groups the three roles of the web view layer: IViewWrapper for the view, IClientWrapper for the
 * WebView clients, and IPresenter for page events. createWebView wires them together and makes a
 * WebView that fills its parent when none is passed. It builds the wrapper, whose constructor
 * calls installClients. Only afterwards does it hand the wrapper to the presenter and the
 * presenter to the client wrapper.
 */
package com.evrovan.xiaop_android.ui_component.webview.old;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.Map;

public class XiaopWebView {

    /**
     * Abstracts one view type V, so presenters call loading, script evaluation and lifecycle
     * methods without touching the view directly.
     */
    public interface IViewWrapper<V extends View> {

        void load(String url);

        void load(String url, Map<String, String> requestHeader);

        void setVisibility(int vis);

        void addJavascriptInterface(Object javascriptBridge, String name);

        void evaluateJavascript(String script);

        void evaluateJavascript(String expression, ValueCallback<String> resultCallback);

        void reload();

        boolean canGoBack();

        void goBack();

        void onPause();

        void onDestroy();

        void onResume();

        String getUrl();

        String getTitle();

        void setGeolocationEnabled(boolean flag);

        void setGeolocationDatabasePath(String path);

        V getView();
    }

    public interface IClientWrapper<V extends View> {

        void setPresenter(XiaopWebView.IPresenter presenter);

        void installClients(XiaopWebView.IViewWrapper<V> view);
    }

    /**
     * Receives page events from the clients; shouldOverrideUrlLoading returns true when it has
     * handled the URL itself.
     */
    public interface IPresenter {

        void finishLoading();

        void startLoading();

        void onLoadingProgress(int newProgress);

        void onReceivedTitle(String url, String title);

        boolean shouldOverrideUrlLoading(final String url);

    }

    public static WebViewWrapper createWebView(Context ctx, WebView webView, XiaopWebViewPresenter presenter, String token) {
        if (webView == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
            webView = new WebView(ctx);
            webView.setLayoutParams(params);
        }

        WebViewClientWrapper clientWrapper = new WebViewClientWrapper();
        WebViewWrapper webViewWrapper = new WebViewWrapper(ctx, webView, clientWrapper, token);

        // Runs after construction, so the presenter has no view while the wrapper's constructor
        // runs, and clientWrapper receives the presenter only after installClients.
        presenter.setView(webViewWrapper);
        clientWrapper.setPresenter(presenter);

        return webViewWrapper;
    }
}
