// Stand-in for the Tencent X5 (TBS) web engine, a vendor engine not on Maven Central: the system
// WebView does the work (see com.tencent.smtt.sdk.WebView). A certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
