/*
 * Queues cloud-disk uploads through the base class and hands each one to a background uploader,
 * either the Dwarf helper or the HTTP singleton, then listens on EventBus for finish events from
 * both. Adding a task registers the uploader on EventBus and calls checkUploadTask, which passes
 * one queued task to dealUpload. dealUpload calls checkUploadTask again, so the queue drains task
 * by task. When an upload ends, the matching task in batchTaskMap takes the reported state, and
 * once every task of a batch has ended with at least one success, one cloud-disk-file-add message
 * is sent for the group disk. The first instance created also re-queues unfinished records stored
 * in the database.
 */
package com.evrovan.xiaop_android.business.ndisk.upload;

import android.content.Context;
import android.util.Log;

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
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 描述:云盘上传器（异步方式）
 */
public abstract class AsyncDiskFileUploader extends BaseDiskFileUploader {

    private static final String TAG = "AsyncDiskFileUploader";
    /**
     * Static, so the database records are reloaded only once per process, by whichever uploader is
     * constructed first.
     */
    private static boolean isLoadRecord = false;

    /**
     * Nothing to do when the queue empties; finished uploads are followed through the EventBus
     * handlers below.
     */
    @Override
    protected void onUploadEnd() {
    }

    public final static class DwarfUploader extends AsyncDiskFileUploader {

        public DwarfUploader(Context context) {
            super(context);
        }

        @Override
        protected void dealUpload(CloudDiskFileUploadTask task) {
            // The helper receives a Dwarf copy with reset state and the same batchID, while the
            // original task stays in batchTaskMap; the Dwarf progress handler matches the two by
            // building a copy the same way.
            DwarfUploadHelper.getInstance().addUploadTask(
                    new CloudDiskFileDwarfUploadTask().copy(task).resetState().setBatchID(task.batchID));
            // Pulls the next queued task, so tasks are handed off one after another until the
            // queue is empty.
            checkUploadTask();
        }

    }

    public final static class HttpUploader extends AsyncDiskFileUploader {

        public HttpUploader(Context context) {
            super(context);
        }

        @Override
        protected void dealUpload(CloudDiskFileUploadTask task) {
            // The HTTP singleton gets the original task object, and the task it reports back in
            // its finish event is compared against the batch list.
            DiskFileHttpUpload.getInstance().addUploadTask(task);
            checkUploadTask();
        }

    }

    public AsyncDiskFileUploader(Context context) {
        super(context);
        //判断是否存在上次退出没上传完成的任务
        if (!isLoadRecord) {
            // Set before the reload starts, so a later constructor call does not start it again.
            isLoadRecord = true;
            uploadAllRecordTask();
        }
    }

    //重新上传数据库中上次退出还未完成的任务
    private void uploadAllRecordTask() {
        // Only records stored with upload method 1 are reloaded, and all of them share one new
        // batchID, so they count as a single batch.
        final int uploadMethod = 1;
        final String batchID = UUID.randomUUID().toString();
        Observable.just(1)
                .flatMap(integer -> Observable.from(FileUploadRecord.getAllUploadingRecord(uploadMethod)))
                .subscribeOn(Schedulers.io())
                .subscribe(uploadRecord -> {
                    // Skips null entries and non-cloud-disk records; addUploadTask resolves to the
                    // override below, so each re-queued task also registers for events and
                    // triggers dispatch.
                    if (uploadRecord != null && uploadRecord.isCloudDiskUploadRecord()) {
                        CloudDiskFileUploadTask recordTask = new CloudDiskFileUploadTask().copy(uploadRecord).resetState().setBatchID(batchID);
                        addUploadTask(recordTask);
                    }
                }, SogouPlus::onException);
    }

    @Override
    public synchronized boolean addUploadTask(CloudDiskFileUploadTask task, int checkCount) {
        // The base class rejects null or illegal tasks; on success it has already queued the task
        // and added it to its batch list. The single-argument addUploadTask also ends up here,
        // since it calls this overload.
        if (!super.addUploadTask(task, checkCount)) {
            return false;
        }
        // The check keeps the same subscriber from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        checkUploadTask();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressChanged(final ProgressChangeEvent event) {
        // Only events tagged with the HTTP uploader's simple name are handled here; Dwarf progress
        // comes through its own event type.
        if (!DiskFileHttpUpload.class.getSimpleName().equals(event.tag)) {
            return;
        }
        FileUploadRecord uploadRecord = FileUploadRecord.getSingleRecordById(event.mMessageId);
        // Events for records no longer in the database are ignored.
        if (uploadRecord == null) {
            return;
        }
        // Intermediate progress is ignored; only a finished upload updates the batch and
        // dispatches the next queued task.
        if (!event.isLoading) {
            Log.d(TAG, "onProgressChanged uploadTask=" + event.uploadTask + ",uploadDiskFile=" + event.uploadDiskFile);
            checkHttpSendDiskFileAddMsg(event);
            checkUploadTask();
        }
    }

    //同批次任务全部结束且有成功的，发送一条云盘文件添加消息
    private void checkHttpSendDiskFileAddMsg(ProgressChangeEvent event) {
        // Both values must be present, otherwise the batch is left unchanged.
        if (event.uploadDiskFile == null || event.uploadTask == null) {
            return;
        }
        if (!event.uploadDiskFile.isGroupDiskFile()) {
            return;
        }
        // Tasks added without a batchID have no list here and never lead to a message.
        List<CloudDiskFileUploadTask> uploadTasks = batchTaskMap.get(event.uploadTask.batchID);
        if (uploadTasks == null) {
            return;
        }
        boolean hasNotEndTask = false;
        int uploadSuccessCount = 0;
        String parentName = null;
        for (CloudDiskFileUploadTask uploadTask : uploadTasks) {
            // Copies the reported state onto the queued task so the checks below see the current
            // outcome of every task in the batch.
            if (event.uploadTask.isSameUploadTask(uploadTask)) {
                uploadTask.setState(event.uploadTask.state);
            }
            if (!uploadTask.isEnd()) {
                hasNotEndTask = true;
            }
            // parentName ends as that of the last successful task in list order, and the event's
            // disk file is kept as the batch's file. Example: a batch of three where two succeed
            // and one fails ends with uploadSuccessCount 2 and one message.
            if (uploadTask.isSuccess()) {
                parentName = uploadTask.parentName;
                uploadSuccessCount++;
                batchDiskFileMap.put(event.uploadTask.batchID, event.uploadDiskFile);
            }
        }
        Log.d(TAG, "checkHttpSendDiskFileAddMsg uploadSize=" + uploadTasks.size() + ",hasNotEndTask=" + hasNotEndTask + ",uploadSuccessCount=" + uploadSuccessCount + ",parentName=" + parentName);
        if (hasNotEndTask) {
            return;
        }
        // Both maps drop the batch before the count is checked, so a batch where every upload
        // failed is cleared without sending anything.
        batchTaskMap.remove(event.uploadTask.batchID);
        DiskFileBean lastSuccessFile = batchDiskFileMap.remove(event.uploadTask.batchID);
        if (uploadSuccessCount == 0) {
            return;
        }
        DiskFileBean fileBean = lastSuccessFile != null ? lastSuccessFile : event.uploadDiskFile;
        // The reply is ignored; only errors go to SogouPlus.onException.
        new XMT_CHAT_CLOUD_DISK_FILE_ADD().
                sendMessage(null, fileBean.vid,
                        XMT_CHAT_CLOUD_DISK_FILE_ADD.getMessage(fileBean, parentName, uploadSuccessCount))
                .subscribeOn(Schedulers.io())
                .subscribe(baseHandleResultBean -> {

                }, SogouPlus::onException);
    }

    /**
     * 方法描述：Dwarf文件上传进度变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDwarfFileUploadProgressChanged(DwarfFileUploadProgressEvent event) {
        FileUploadRecord uploadRecord = FileUploadRecord.getSingleRecordById(event.recordId);
        if (uploadRecord == null) {
            return;
        }
        if (!event.isLoading) {
            Log.d(TAG, "onDwarfFileUploadProgressChanged uploadTask=" + event.uploadTask + ",uploadDiskFile=" + event.uploadDiskFile);
            checkDwarfSendDiskFileAddMsg(event);
            checkUploadTask();
        }
    }

    //同批次任务全部结束且有成功的，发送一条云盘文件添加消息
    private void checkDwarfSendDiskFileAddMsg(DwarfFileUploadProgressEvent event) {
        if (event.uploadDiskFile == null || event.uploadTask == null) {
            return;
        }
        if (!event.uploadDiskFile.isGroupDiskFile()) {
            return;
        }
        List<CloudDiskFileUploadTask> uploadTasks = batchTaskMap.get(event.uploadTask.batchID);
        if (uploadTasks == null) {
            return;
        }
        boolean hasNotEndTask = false;
        int uploadSuccessCount = 0;
        String parentName = null;
        for (CloudDiskFileUploadTask uploadTask : uploadTasks) {
            // Events carry a FileDwarfUploadTask, so each queued task is converted the same way
            // dealUpload converted it before comparing; a new copy is built per task on every
            // event.
            FileDwarfUploadTask cloudDiskFileDwarfUploadTask
                    = new CloudDiskFileDwarfUploadTask().copy(uploadTask).resetState().setBatchID(uploadTask.batchID);
            if (event.uploadTask.isSameUploadTask(cloudDiskFileDwarfUploadTask)) {
                uploadTask.setState(event.uploadTask.state);
            }
            if (!uploadTask.isEnd()) {
                hasNotEndTask = true;
            }
            if (uploadTask.isSuccess()) {
                parentName = uploadTask.parentName;
                uploadSuccessCount++;
                batchDiskFileMap.put(event.uploadTask.batchID, event.uploadDiskFile);
            }
        }
        Log.d(TAG, "checkDwarfSendDiskFileAddMsg uploadSize=" + uploadTasks.size() + ",hasNotEndTask=" + hasNotEndTask + ",uploadSuccessCount=" + uploadSuccessCount + ",parentName=" + parentName);
        if (hasNotEndTask) {
            return;
        }
        // Same clean-up and message rule as the HTTP path.
        batchTaskMap.remove(event.uploadTask.batchID);
        DiskFileBean lastSuccessFile = batchDiskFileMap.remove(event.uploadTask.batchID);
        if (uploadSuccessCount == 0) {
            return;
        }
        DiskFileBean fileBean = lastSuccessFile != null ? lastSuccessFile : event.uploadDiskFile;
        new XMT_CHAT_CLOUD_DISK_FILE_ADD().
                sendMessage(null, fileBean.vid,
                        XMT_CHAT_CLOUD_DISK_FILE_ADD.getMessage(fileBean, parentName, uploadSuccessCount))
                .subscribeOn(Schedulers.io())
                .subscribe(baseHandleResultBean -> {

                }, SogouPlus::onException);
    }

}
