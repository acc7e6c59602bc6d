// Stand-in for the Tencent X5 (TBS) web engine (vendor engine): cookie syncing (the system
// WebView's cookie store writes through, so there is nothing to sync).
package com.tencent.smtt.sdk;

import android.content.Context;

public final class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    private CookieSyncManager() {
    }

    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    public void startSync() {
        android.webkit.CookieManager.getInstance().flush();
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }

    public void stopSync() {
    }

}
