/*
 * Bridges FileDownloader library callbacks to the app's own FileDownloadListener and updates the
 * shared FileDownloadRecord, saving it to the database on progress, completion and error. Either
 * field may be null, and each callback checks before using it. Before forwarding, it copies the
 * total size, clamped to 0 when unknown, and the computed percentage onto the app listener's
 * fields so that its hooks can read them.
 */
package com.evrovan.xiaop_android.file.load;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.xiaop_android.business.model.dao.entity.FileDownloadRecord;

/**
 * 默认回调类，除了转发给自定义的回调监听类外，同时增加默认实现逻辑来进行数据库的操作
 */
public class FileDownloadListenerAdapter extends com.liulishuo.filedownloader.FileDownloadListener {

    protected FileDownloadListener listener;
    protected FileDownloadRecord downloadRecord;
    protected int curProgress = 0;

    public FileDownloadListenerAdapter() {
    }

    public FileDownloadListenerAdapter(FileDownloadRecord downloadRecord, FileDownloadListener listener) {
        this.downloadRecord = downloadRecord;
        this.listener = listener;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // 等待，已经进入下载队列
        if (listener != null) {
            listener.totalSize = totalBytes > 0 ? totalBytes : 0;
            listener.pending(soFarBytes, totalBytes);
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // 更新进度；总大小未知时进度循环递增
        curProgress = totalBytes > 0 && soFarBytes <= totalBytes ? (int) (soFarBytes * 100f / totalBytes) : (curProgress + 1) % 101;
        if (downloadRecord != null) {
            if (downloadRecord.getTotalSize() == 0L) {
                //完全确定片大小，防止在每次任务非初次启动时重新设置一些数据
                downloadRecord.setTotalSize(totalBytes);
                downloadRecord.setSegments(null);
                downloadRecord.checkSegments();
            }
            downloadRecord.setState(2);
            // The stored progress is read before the sizes below are written, so it can be
            // compared with curProgress afterwards.
            int progress = downloadRecord.getProgress();
            // Only segment 0 is updated, and it takes the whole transfer's sizes.
            downloadRecord.setSegmentSize(0L, totalBytes);
            downloadRecord.setLoadSize(0L, soFarBytes);
            if (curProgress != progress) {
                //数据库仅在进度发生变化时处理以降低频率，提升性能
                FileDownloadRecord.addOrUpdateRecord(downloadRecord);
            }
        }
        if (listener != null) {
            listener.curProgress = curProgress;
            listener.totalSize = totalBytes > 0 ? totalBytes : 0;
            listener.progress(soFarBytes, totalBytes);
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        // 完成整个下载过程
        if (downloadRecord != null) {
            // Segment 0 is marked loaded before the record is saved with state 4.
            downloadRecord.setLoadResult(0L, true);
            downloadRecord.setState(4);
            FileDownloadRecord.addOrUpdateRecord(downloadRecord);
        }
        if (listener != null) {
            listener.completed();
        }
    }

    @Override
    // 暂停
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Pausing updates only the listener; the record is not saved here.
        if (listener != null) {
            listener.totalSize = totalBytes > 0 ? totalBytes : 0;
            listener.paused(soFarBytes, totalBytes);
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable throwable) {
        // 失败
        if (downloadRecord != null) {
            downloadRecord.setState(5);
            FileDownloadRecord.addOrUpdateRecord(downloadRecord);
        }
        if (listener != null) {
            listener.error(throwable);
        }
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        if (listener != null) {
            listener.warn();
        }
    }

}
