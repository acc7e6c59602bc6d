// Stand-in for the Tencent X5 (TBS) web engine, a vendor engine not on Maven Central: the system
// WebView does the work. A page asks to download a file.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
