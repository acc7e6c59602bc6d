// Stand-in for the Tencent X5 (TBS) web engine (vendor engine): web storage of the pages, kept by
// the system WebView.
package com.tencent.smtt.sdk;

public final class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    private WebStorage() {
    }

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
