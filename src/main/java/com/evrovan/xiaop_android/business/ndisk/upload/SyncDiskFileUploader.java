/*
 * Shows upload progress for cloud-disk files and, for group-disk batches, sends one chat notice
 * when a batch finishes. addUploadTask collects tasks, adds their sizes to totalFileSize and, once
 * checkCount tasks are waiting, swaps the preparing spinner for a pie dialog and starts uploading.
 * Progress and completion events from the HTTP or Dwarf uploader arrive through EventBus. They
 * advance curLoadSize and the pie, and on completion they update the batch and call
 * checkUploadTask again. onUploadEnd posts an end message that hides the pie, zeroes the counters
 * and unregisters from EventBus.
 */
package com.evrovan.xiaop_android.business.ndisk.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cc.cloudist.acplibrary.ACProgressFlower;
import cc.cloudist.acplibrary.ACProgressPie;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.event.ProgressChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_CLOUD_DISK_FILE_ADD;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.task.CloudDiskFileUploadTask;
import com.evrovan.xiaop_android.dwarf.DwarfUploadHelper;
import com.evrovan.xiaop_android.dwarf.model.event.DwarfFileUploadProgressEvent;
import com.evrovan.xiaop_android.dwarf.task.CloudDiskFileDwarfUploadTask;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfUploadTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.schedulers.Schedulers;

/**
 * Subclasses differ only in dealUpload, which hands each task to either the HTTP uploader or the
 * Dwarf uploader; each of the two progress handlers below matches one of them.
 */
public abstract class SyncDiskFileUploader extends BaseDiskFileUploader {
    private static final String TAG = "SyncDiskFileUploader";

    /**
     * Message codes for uploadHandler: START shows the pie dialog, PROGRESS carries a Float
     * fraction in obj, and END runs dealUploadEnd.
     */
    private static final int MSG_UPLOAD_START = 1;
    private static final int MSG_UPLOAD_PROGRESS = 2;
    private static final int MSG_UPLOAD_END = 3;

    private ACProgressFlower preUploadDialog;
    private ACProgressPie startUploadDialog;

    /**
     * isUploading blocks a second start while a batch runs; curLoadSize over totalFileSize gives
     * the pie fraction, and showPreUploadDialog and dealUploadEnd reset all three together.
     */
    private boolean isUploading = false;
    private long curLoadSize = 0;
    private long totalFileSize = 0;

    /**
     * Bound to the main looper, so dialog calls run on the UI thread whichever thread posts the
     * message.
     */
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_START: {
                    showStartUploadDialog();
                    break;
                }
                case MSG_UPLOAD_PROGRESS: {
                    updateProgress((Float) msg.obj);
                    break;
                }
                case MSG_UPLOAD_END: {
                    dealUploadEnd();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public SyncDiskFileUploader(Context mContext) {
        super(mContext);
    }

    private void showStartUploadDialog() {
        // The spinner is dismissed first so the spinner and the pie are not shown together.
        hidePreUploadDialog();
        // A new pie is built only if none is showing, so a repeated START message does not stack
        // dialogs.
        if (startUploadDialog == null || !startUploadDialog.isShowing()) {
            // 201: pie percentage is updated manually
            startUploadDialog = new ACProgressPie.Builder(mContext)
                    .updateType(201)
                    .build();
            startUploadDialog.setCanceledOnTouchOutside(false);
            startUploadDialog.show();
        }
    }

    private void hideStartUploadDialog() {
        if (startUploadDialog != null) {
            startUploadDialog.dismiss();
            startUploadDialog = null;
        }
    }

    private void showPreUploadDialog() {
        if (preUploadDialog == null || !preUploadDialog.isShowing()) {
            // Drops a reference to a dismissed dialog before building a new one.
            hidePreUploadDialog();
            // A new batch starts from zero; addUploadTask adds the first task's size only after
            // this reset, so that size is kept.
            totalFileSize = 0;
            curLoadSize = 0;
            isUploading = false;
            preUploadDialog = new ACProgressFlower.Builder(mContext)
                    .text("正在准备上传")
                    .build();
            preUploadDialog.setCanceledOnTouchOutside(false);
            preUploadDialog.show();
        }
    }

    private void hidePreUploadDialog() {
        if (preUploadDialog != null) {
            preUploadDialog.dismiss();
            preUploadDialog = null;
        }
    }

    /**
     * currentPercent is a fraction of totalFileSize, for example 0.25 after 1 MB of 4 MB.
     */
    private void updateProgress(float currentPercent) {
        if (startUploadDialog != null) {
            startUploadDialog.setPiePercentage(currentPercent);
        }
    }

    /**
     * Shares the object lock with addUploadTask, so this reset cannot land midway through counting
     * a new task.
     */
    private synchronized void dealUploadEnd() {
        hideStartUploadDialog();
        totalFileSize = 0;
        curLoadSize = 0;
        isUploading = false;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public synchronized void notifyPreUpload() {
        showPreUploadDialog();
    }

    @Override
    public synchronized boolean addUploadTask(CloudDiskFileUploadTask uploadTask, int checkCount) {
        // The base class decides whether the task is accepted; a rejected task is not counted and
        // starts nothing.
        boolean isSuccess = super.addUploadTask(uploadTask, checkCount);
        if (!isSuccess) {
            return false;
        }

        // The first pending task opens the spinner, which also resets the counters for the new
        // batch.
        if (preUploadTasks.size() == 1) {
            showPreUploadDialog();
        }

        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        totalFileSize += getFileSize(uploadTask.filePath);
        // Uploading starts only once checkCount tasks are waiting. For example, with checkCount 3
        // the first two calls only add sizes, and the third posts START and calls checkUploadTask.
        // Later calls made while isUploading is set still add to totalFileSize but start nothing.
        if (!isUploading && preUploadTasks.size() >= checkCount) {
            curLoadSize = 0;
            isUploading = true;
            // Removing any queued START first leaves at most one pending.
            uploadHandler.removeMessages(MSG_UPLOAD_START);
            uploadHandler.sendEmptyMessage(MSG_UPLOAD_START);
            checkUploadTask();
        }

        return true;
    }

    private long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        } else if (filePath.startsWith("content://")) {
            return MediaStoreUtils.getSizeColumn(mContext, Uri.parse(filePath), null, null);
        } else {
            return FileUtils.getFileSize(filePath);
        }
    }

    @Override
    protected void onUploadEnd() {
        // As with START, at most one END stays queued, and the teardown runs on the main thread.
        uploadHandler.removeMessages(MSG_UPLOAD_END);
        uploadHandler.sendEmptyMessage(MSG_UPLOAD_END);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChanged(ProgressChangeEvent progressChangeEvent) {
        // Only events tagged with DiskFileHttpUpload's simple name are handled here; others are
        // ignored.
        if (!DiskFileHttpUpload.class.getSimpleName().equals(progressChangeEvent.tag)) {
            return;
        }
        // An event whose upload record is not found only raises a toast and changes no progress.
        FileUploadRecord record = FileUploadRecord.getSingleRecordById(progressChangeEvent.mMessageId);
        if (record == null) {
            ToastUtils.toast("非法的http上传记录");
            return;
        }

        if (progressChangeEvent.isLoading) {
            // uploadedSize is added to the running total, so each loading event counts as the
            // bytes sent since the previous one. For example, with totalFileSize 4,000,000, events
            // of 1,000,000 and then 2,000,000 give 0.25 and then 0.75.
            curLoadSize += progressChangeEvent.uploadedSize;
            float currentPercent = curLoadSize / (float) totalFileSize;
            Log.d(TAG, "onProgressChanged curLoadSize=" + curLoadSize
                    + ",totalFileSize=" + totalFileSize + ",currentPercent=" + currentPercent);
            // Progress past 100% is logged but not shown.
            if (curLoadSize <= totalFileSize) {
                Message.obtain(uploadHandler, MSG_UPLOAD_PROGRESS, currentPercent).sendToTarget();
            }
            return;
        }

        // A failed upload still goes on to the batch check and the next task, so one failure does
        // not stall the queue.
        if (!progressChangeEvent.isSuccess) {
            ToastUtils.toast("http上传失败");
        }

        checkHttpSendDiskFileAddMsg(progressChangeEvent);
        checkUploadTask();
    }

    /**
     * Acts only on group-disk files that have a task and a known batch. It copies the event's
     * state onto the matching task, then counts unfinished and successful tasks. Once every task
     * has ended, it drops the batch from both maps and, if any task succeeded, sends one chat
     * message with the parent name and the success count.
     */
    private void checkHttpSendDiskFileAddMsg(ProgressChangeEvent progressChangeEvent) {
        if (progressChangeEvent.uploadDiskFile == null || progressChangeEvent.uploadTask == null
                || !progressChangeEvent.uploadDiskFile.isGroupDiskFile()) {
            return;
        }

        List<CloudDiskFileUploadTask> uploadList = batchTaskMap.get(progressChangeEvent.uploadTask.batchID);
        if (uploadList == null) {
            return;
        }

        boolean hasNotEnd = false;
        int uploadSuccessCount = 0;
        String parentName = null;
        for (CloudDiskFileUploadTask task : uploadList) {
            if (progressChangeEvent.uploadTask.isSameUploadTask(task)) {
                task.setState(progressChangeEvent.uploadTask.state);
            }

            if (!task.isEnd())
                hasNotEnd = true;

            if (task.isSuccess()) {
                parentName = task.parentName;
                uploadSuccessCount++;
                // Stores the event's disk file for the batch; this becomes the file named in the
                // chat message.
                batchDiskFileMap.put(progressChangeEvent.uploadTask.batchID, progressChangeEvent.uploadDiskFile);
            }
        }
        Log.d(TAG, "checkHttpSendDiskFileAddMsg uploadSize=" + uploadList.size() + ",hasNotEndTask=" + hasNotEnd
                + ",uploadSuccessCount=" + uploadSuccessCount + ",parentName=" + parentName);
        // For example, a batch of three where two succeeded and one failed sends one message with
        // count 2; if all three failed, the maps are cleared and nothing is sent.
        if (!hasNotEnd) {
            batchTaskMap.remove(progressChangeEvent.uploadTask.batchID);
            DiskFileBean lastDiskFile = batchDiskFileMap.remove(progressChangeEvent.uploadTask.batchID);
            if (uploadSuccessCount != 0) {
                if (lastDiskFile == null) {
                    lastDiskFile = progressChangeEvent.uploadDiskFile;
                }

                // Runs on the io scheduler; the result is ignored, and errors only go to the
                // exception handler.
                new XMT_CHAT_CLOUD_DISK_FILE_ADD()
                        .sendMessage(null, lastDiskFile.vid,
                                XMT_CHAT_CLOUD_DISK_FILE_ADD.getMessage(lastDiskFile, parentName, uploadSuccessCount))
                        .subscribeOn(Schedulers.io())
                        .subscribe(baseMessage -> {

                        }, throwable -> {
                            SogouPlus.onException(throwable);
                        });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDwarfFileUploadProgressChanged(DwarfFileUploadProgressEvent event) {
        // Dwarf events are not filtered by tag, so every event with a known record is counted.
        FileUploadRecord record = FileUploadRecord.getSingleRecordById(event.recordId);
        if (record == null) {
            ToastUtils.toast("非法的dwarf上传记录");
            return;
        }

        if (event.isLoading) {
            curLoadSize += event.uploadSize;
            float currentPercent = curLoadSize / (float) totalFileSize;
            Log.d(TAG, "onDwarfFileUploadProgressChanged curLoadSize=" + curLoadSize
                    + ",totalFileSize=" + totalFileSize + ",currentPercent=" + currentPercent);
            if (curLoadSize <= totalFileSize) {
                Message.obtain(uploadHandler, MSG_UPLOAD_PROGRESS, currentPercent).sendToTarget();
            }
            return;
        }

        if (!event.isSuccess) {
            ToastUtils.toast("dwarf上传失败");
        }

        checkDwarfSendDiskFileAddMsg(event);
        checkUploadTask();
    }

    /**
     * Applies the same batch rules as checkHttpSendDiskFileAddMsg to Dwarf events.
     */
    private void checkDwarfSendDiskFileAddMsg(DwarfFileUploadProgressEvent event) {
        if (event.uploadDiskFile == null || event.uploadTask == null
                || !event.uploadDiskFile.isGroupDiskFile()) {
            return;
        }

        List<CloudDiskFileUploadTask> uploadList = batchTaskMap.get(event.uploadTask.batchID);
        if (uploadList == null) {
            return;
        }

        boolean hasNotEnd = false;
        int uploadSuccessCount = 0;
        String parentName = null;
        for (CloudDiskFileUploadTask task : uploadList) {
            // The event holds a Dwarf task, so each batch task is converted the same way
            // DwarfUploader.dealUpload builds it before comparing; the matched state is then
            // copied back to the batch task.
            FileDwarfUploadTask compareTask = new CloudDiskFileDwarfUploadTask()
                    .copy(task)
                    .resetState()
                    .setBatchID(task.batchID);

            if (event.uploadTask.isSameUploadTask(compareTask)) {
                task.setState(event.uploadTask.state);
            }

            if (!task.isEnd())
                hasNotEnd = true;

            if (task.isSuccess()) {
                parentName = task.parentName;
                uploadSuccessCount++;
                batchDiskFileMap.put(event.uploadTask.batchID, event.uploadDiskFile);
            }

        }
        Log.d(TAG, "checkDwarfSendDiskFileAddMsg uploadSize=" + uploadList.size() + ",hasNotEndTask=" + hasNotEnd
                + ",uploadSuccessCount=" + uploadSuccessCount + ",parentName=" + parentName);
        if (!hasNotEnd) {
            batchTaskMap.remove(event.uploadTask.batchID);
            DiskFileBean lastDiskFile = batchDiskFileMap.remove(event.uploadTask.batchID);
            if (uploadSuccessCount != 0) {
                if (lastDiskFile == null) {
                    lastDiskFile = event.uploadDiskFile;
                }

                new XMT_CHAT_CLOUD_DISK_FILE_ADD()
                        .sendMessage(null, lastDiskFile.vid,
                                XMT_CHAT_CLOUD_DISK_FILE_ADD.getMessage(lastDiskFile, parentName, uploadSuccessCount))
                        .subscribeOn(Schedulers.io())
                        .subscribe(baseMessage -> {

                        }, throwable -> {
                            SogouPlus.onException(throwable);
                        });
            }
        }
    }

    public static final class HttpUploader extends SyncDiskFileUploader {

        public HttpUploader(Context mContext) {
            super(mContext);
        }

        @Override
        protected void dealUpload(CloudDiskFileUploadTask uploadTask) {
            // Passes the task unchanged to the shared HTTP uploader; onProgressChanged accepts
            // only events tagged with that uploader's simple name.
            DiskFileHttpUpload.getInstance().addUploadTask(uploadTask);
        }
    }

    public static final class DwarfUploader extends SyncDiskFileUploader {

        public DwarfUploader(Context mContext) {
            super(mContext);
        }

        @Override
        protected void dealUpload(CloudDiskFileUploadTask uploadTask) {
            // Sends a Dwarf copy with reset state and the original batch ID;
            // checkDwarfSendDiskFileAddMsg rebuilds an equal copy to match events to batch
            // entries.
            DwarfUploadHelper.getInstance().addUploadTask(
                    (new CloudDiskFileDwarfUploadTask()).copy(uploadTask).resetState().setBatchID(uploadTask.batchID));
        }
    }
}
