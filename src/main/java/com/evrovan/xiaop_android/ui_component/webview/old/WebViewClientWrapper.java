package com.evrovan.xiaop_android.ui_component.webview.old;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the system WebView's page events (start, progress, title, end, links) to the presenter.
 */
public class WebViewClientWrapper implements XiaopWebView.IClientWrapper<WebView> {

    private XiaopWebView.IPresenter presenter;

    @Override
    public void setPresenter(XiaopWebView.IPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void installClients(XiaopWebView.IViewWrapper<WebView> view) {
        WebView webView = ((WebViewWrapper) view).getView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView v, String url, Bitmap favicon) {
                super.onPageStarted(v, url, favicon);
                if (presenter != null) {
                    presenter.startLoading();
                }
            }

            @Override
            public void onPageFinished(WebView v, String url) {
                super.onPageFinished(v, url);
                if (presenter != null) {
                    presenter.finishLoading();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String url) {
                return presenter != null && presenter.shouldOverrideUrlLoading(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView v, int newProgress) {
                super.onProgressChanged(v, newProgress);
                if (presenter != null) {
                    presenter.onLoadingProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView v, String title) {
                super.onReceivedTitle(v, title);
                if (presenter != null) {
                    presenter.onReceivedTitle(v.getUrl(), title);
                }
            }
        });
    }
}
