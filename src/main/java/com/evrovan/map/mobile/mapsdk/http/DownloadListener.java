package com.evrovan.map.mobile.mapsdk.http;

/**
 * Progress of a file download: bytes done of total (-1 when the server doesn't say).
 */
public interface DownloadListener {
    void onProgress(long done, long total);
}
