// Stand-in for the Tencent X5 (TBS) web engine, a vendor engine not on Maven Central. The X5 core
// is never present here: initialising reports the core done and the view init failed, which is how
// the real SDK tells that pages run on the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public final class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private QbSdk() {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        CacheManager.init(context);
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
