/*
 * Callbacks that a web view host implements to hear about page loading, errors, titles,
 * geolocation prompts and downloads; X5WebView calls them only while a listener is set.
 */
package com.evrovan.xiaop_android.ui_component.webview;

public interface WebViewStatusListener {

    /**
     * Integer codes, one for each callback below except onDownloadStart, for passing an event kind
     * as a number.
     */
    int SSLERROR = 0;
    int PAGEFINISHED = 1;
    int PAGESTARTED = 2;
    int PROGRESSCHANGED = 3;
    int RECEIVEDERROR = 4;
    int RECEIVEDHTTPERROR = 5;
    int RECEIVEDTITLE = 6;
    int ONGEOLOCATIONPERMISSIONSSHOWPROMPT = 7;

    void onSSLError();

    void onPageFinished(String url);

    void onPageStarted(String url);

    void onProgressChanged(int newProgress);

    void onReceivedError();

    void onReceivedHttpError();

    void onReceiveTitle(String title);

    void onGeolocationPermissionShowPrompt();

    void onDownloadStart(
            String url,
            String userAgent,
            String contentDisposition,
            String mimetype,
            long contentLength
    );
}
