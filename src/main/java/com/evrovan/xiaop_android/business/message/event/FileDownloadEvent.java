/*
 * Carries a public file id, which is 0 when the no-argument constructor is used.
 */
package com.evrovan.xiaop_android.business.message.event;

/**
 * 文件下载成功或失败
 */

public class FileDownloadEvent {
    public FileDownloadEvent() {
    }

    public FileDownloadEvent(long fileID) {
        this.fileID = fileID;
    }

    public long fileID;
}
