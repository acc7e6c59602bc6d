package com.evrovan.map.android.weblocation.sdk.httpclient;

/**
 * Progress of an HttpClient transfer: bytes done of total (-1 when unknown).
 */
public interface HttpClientProgressDelegate {
    void onProgress(long done, long total);
}
