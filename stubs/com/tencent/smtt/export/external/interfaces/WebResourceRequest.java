// Stand-in for the Tencent X5 (TBS) web engine, a vendor engine not on Maven Central: the system
// WebView does the work (see com.tencent.smtt.sdk.WebView). A request of a page.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
