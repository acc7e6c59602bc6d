/*
 * Starts and pauses file downloads through the FileDownloader library while keeping one
 * FileDownloadRecord per URL in the database. Both start methods build the same request: a
 * timestamp from the calibrated clock, an MD5 hash of uid, ssn, token and that timestamp joined by
 * colons, and fixed client headers. Each then attaches a FileDownloadListenerAdapter that updates
 * the record as callbacks arrive. The record is looked up by URL, created if absent, and saved
 * before or right after the task starts. Pausing by task reads the stored download id from that
 * record and hands it to the id-based pause.
 */
package com.evrovan.xiaop_android.file.load;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.data.encryption.md5.MD5Util;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.evrovan.xiaop_android.business.model.dao.entity.FileDownloadRecord;
import com.evrovan.xiaop_android.business.webview.WebViewUtils;
import com.evrovan.xiaop_android.file.model.FileDownloadTask;
import com.evrovan.xiaop_android.global.GlobalVars;

public final class FileDownloadHelper {
    private static final String TAG = "FileDownloadHelper";

    /**
     * Convenience overload that starts a download with 3 automatic retries.
     */
    public static final int startUnifyLoadTask(String url, @NonNull String savePath, FileDownloadListenerAdapter listener) {
        return startUnifyLoadTask(url, savePath, 3, listener);
    }

    /**
     * Returns the FileDownloader task id, or 0 when the URL is empty or any step throws, including
     * a null listener.
     */
    public static final int startUnifyLoadTask(String url, @NonNull String savePath, int autoRetryTimes, FileDownloadListenerAdapter listener) {
        int downloadID = 0;
        if (!TextUtils.isEmpty(url)) {
            // The same ts string goes into both the hashed token and the ts header, so the two
            // carry one value.
            final String ts = String.valueOf(GlobalVars.getCalibrationTime());
            StringBuilder sBuilder = new StringBuilder();
            sBuilder.append(GlobalVars.uid()).append(":");
            sBuilder.append(GlobalVars.ssn).append(":");
            sBuilder.append(GlobalVars.token()).append(":").append(ts);
            // For example, uid u1, ssn s1, token t1 and ts 1000 give the string u1:s1:t1:1000,
            // whose MD5 becomes the token header.
            String token =  sBuilder.toString();
            try {
                //查询或创建数据库的下载记录
                FileDownloadRecord downloadRecord = FileDownloadRecord.getSingleRecordByUrl(url);
                if (downloadRecord == null) {
                    downloadRecord = new FileDownloadRecord(url, savePath);
                }
                // The listener gets the record before start, so its callbacks update the same
                // entry that is saved next.
                listener.downloadRecord = downloadRecord;
                //保存下载记录
                FileDownloadRecord.addOrUpdateRecord(downloadRecord);

                // Negative retry counts are clamped to 0, and start() queues the task and returns
                // its id.
                downloadID = FileDownloader.getImpl().create(url)
                        .addHeader("uid", GlobalVars.uid()).addHeader("ts", ts).addHeader("token",
                                new MD5Util().hash(token).toString())
                        .addHeader("mtp", "2").addHeader("version", "4.3.4")
                        .addHeader("buildno", "2020040242").addHeader("ssn", GlobalVars.ssn)
                        .addHeader("user-agent", WebViewUtils.getUserAgent(null, "FileDownloader/1.0 "))
                        .setPath(savePath).setAutoRetryTimes(autoRetryTimes < 0 ? 0 : autoRetryTimes).setListener(listener).start();
            } catch (Exception e) {
            }
        }
        return downloadID;
    }

    /**
     * 暂停单个下载
     *
     * @param downloadID 下载任务id
     * @return 暂停成功的时候才返回true，否则均返回false
     */
    public static boolean pause(long downloadID) {
        // An id outside int range cannot match a FileDownloader task, so it returns false without
        // calling the library.
        if (downloadID > Integer.MAX_VALUE || downloadID < Integer.MIN_VALUE) {
            return false;
        }
        int intID = (int) downloadID;
        int ret = -1;
        try {
            ret = FileDownloader.getImpl().pause(intID);
        } catch (Exception e) {
        }
        // ret stays -1 if pause throws, and only a positive result counts as success.
        return ret > 0;
    }

    /**
     * 暂停所有下载
     */
    public static void pauseAll() {
        try {
            FileDownloader.getImpl().pauseAll();
        } catch (Exception ignored) {
        }
    }

    public static final void clearHistoryData() {

    }

    /**
     * 以默认记录创建方式进行下载
     *
     * @param downloadTask 下载任务信息
     * @param listener     回调
     * @return 是否下载创建成功，如果成功此时仅进行了开始下载指令，具体的是否下载完成 由回调
     */
    public static boolean startDownload(FileDownloadTask downloadTask, final FileDownloadListener listener) {
        boolean success = false;
        // A null or illegal task only logs and returns false; otherwise true is returned once the
        // record is saved, whether or not the transfer later succeeds.
        if (downloadTask != null && downloadTask.isLegal()) {
            FileDownloadRecord downloadRecord = FileDownloadRecord.getSingleRecordByUrl(downloadTask.url);
            if (downloadRecord == null) {
                downloadRecord = new FileDownloadRecord(downloadTask.url, downloadTask.savePath);
            }
            // An already downloaded file skips the network: its record gets state 3 and the
            // listener's completed() runs at once, before the record is saved.
            if (downloadTask.isDownloaded()) {
                downloadRecord.setState(3);
                if (listener != null) {
                    listener.completed();
                }
            } else {
                final String ts = String.valueOf(GlobalVars.getCalibrationTime());
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(GlobalVars.uid()).append(":");
                sBuilder.append(GlobalVars.ssn).append(":");
                sBuilder.append(GlobalVars.token()).append(":").append(ts);
                String token =  sBuilder.toString();

                BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(downloadTask.url)
                        .addHeader("uid", GlobalVars.uid()).addHeader("ts", ts).addHeader("token",
                                new MD5Util().hash(token).toString())
                        .addHeader("mtp", "2").addHeader("version", "4.3.4")
                        .addHeader("buildno", "2020040242").addHeader("ssn", GlobalVars.ssn)
                        .addHeader("user-agent", WebViewUtils.getUserAgent(null, "FileDownloader/1.0 "))
                        .setPath(downloadTask.savePath).setAutoRetryTimes(downloadTask.autoRetryTimes >= 0 ? downloadTask.autoRetryTimes : 0)
                        .setListener(new FileDownloadListenerAdapter(downloadRecord, listener));

                // The returned id is stored on the record so that pause(FileDownloadTask) can find
                // this task later.
                int downloadID = baseDownloadTask.start();
                downloadRecord.setDownloadID(downloadID);
            }
            //将数据项保存到数据库
            FileDownloadRecord.addOrUpdateRecord(downloadRecord);

            success = true;
        } else {
            Log.e(TAG, "startDownload illegal downloadTask=" + downloadTask);
        }
        return success;
    }

    /**
     * 暂停此文件下载
     *
     * @param downloadTask 下载任务信息
     * @return 是否成功
     */
    public static boolean pause(FileDownloadTask downloadTask) {
        boolean success = false;
        if (downloadTask != null && downloadTask.isLegal()) {
            FileDownloadRecord downloadRecord = FileDownloadRecord.getSingleRecordByUrl(downloadTask.url);
            if (downloadRecord != null) {
                // A URL with no saved record returns false without pausing anything.
                success = pause(downloadRecord.getDownloadID());
            }
        } else {
            Log.e(TAG, "pause illegal downloadTask=" + downloadTask);
        }
        return success;
    }
}
