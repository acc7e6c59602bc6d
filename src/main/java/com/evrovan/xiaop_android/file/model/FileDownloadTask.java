/*
 * Describes one file download as a source URL, a local save path and an automatic retry count that
 * defaults to three. isLegal requires both strings to be non-empty, and isDownloaded checks the
 * save path through FileUtils.isFileExist.
 */
package com.evrovan.xiaop_android.file.model;

import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;

/**
 * 文件下载任务的描述， 非线程安全
 */
public class FileDownloadTask {
    public final String url;
    public final String savePath;
    public int autoRetryTimes = 3;

    public FileDownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    /**
     * 设置下载失败后自动重试的次数
     */
    public FileDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        // Returns this, so the call can be chained right after the constructor.
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public boolean isDownloaded() {
        return FileUtils.isFileExist(savePath, true);
    }

    public boolean isLegal() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(savePath);
    }
}
