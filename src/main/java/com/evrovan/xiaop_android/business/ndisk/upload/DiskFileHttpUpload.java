/*
 * Runs HTTP uploads of cloud-disk files from one process-wide instance and mirrors each upload in
 * a persisted FileUploadRecord. addUploadTask hands a legal task to a cached thread pool, where
 * checkFilePath resolves the path to a file or content URI, reuses any record already stored for
 * that path and fills it from the task and the file. The record is then queued on a single-thread
 * executor, so uploads start one at a time in arrival order. executeHttpUpload posts a multipart
 * request and onCloudDiskFileSaved stores the outcome, with progress and results broadcast on
 * EventBus.
 */
package com.evrovan.xiaop_android.business.ndisk.upload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.event.ProgressChangeEvent;
import com.evrovan.xiaop_android.business.login.event.LogoutEvent;
import com.evrovan.xiaop_android.business.message.model.ProgressBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.business.ndisk.event.AddFileEvent;
import com.evrovan.xiaop_android.business.ndisk.event.DiskFileUploadListChangeEvent;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.task.CloudDiskFileUploadTask;
import com.evrovan.xiaop_android.utilities.okhttp.OKHttpUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 描述:云盘Http上传
 */
public final class DiskFileHttpUpload {

    private static final String TAG = "DiskFileHttpUpload";
    /**
     * Used only for preparing records, so path lookups and database writes do not wait behind the
     * running upload.
     */
    private static final ExecutorService TASK_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * One worker, so an upload Runnable starts only after the previous one returns.
     */
    private static final ExecutorService TASK_UPLOAD = Executors.newFixedThreadPool(1);
    private Context context;

    /**
     * The holder class creates the instance on first use, relying on class initialisation for
     * thread safety.
     */
    public static final DiskFileHttpUpload getInstance() {
        return DiskFileHttpUploadWrapper.instance;
    }

    private DiskFileHttpUpload() {
        context = XiaopApp.getInstance().getApplication();
    }

    public final synchronized boolean addUploadTask(final CloudDiskFileUploadTask uploadTask) {
        //新建上传记录
        final FileUploadRecord newUploadReocrd = new FileUploadRecord();
        // Records created here are stored with upload method 2.
        newUploadReocrd.setUploadMethod(2);
        // For a null or illegal task the record only gets a failure state and message in memory,
        // false is returned and nothing is scheduled.
        if (uploadTask == null || !uploadTask.isLegal()) {
            newUploadReocrd.setState(5);
            newUploadReocrd.setFailMsg("非法上传任务=" + uploadTask);
            return false;
        }
        // Preparation runs off the caller's thread, so true means the task was accepted, not that
        // its file exists.
        TASK_EXECUTOR.execute(() -> dealUpLoadTask(newUploadReocrd, uploadTask));
        return true;
    }

    //把任务记录写入本地数据库并排队上传
    private final void dealUpLoadTask(FileUploadRecord newUploadReocrd, CloudDiskFileUploadTask uploadTask) {
        // Null means the file was missing; checkFilePath has already saved the failed record and
        // posted a list change.
        FileUploadRecord uploadReocrd = checkFilePath(newUploadReocrd, uploadTask);
        if (uploadReocrd == null) {
            return;
        }
        // State 0 is saved and a list change posted before the task waits for the upload thread.
        uploadReocrd.setState(0);
        FileUploadRecord.addOrUpdateRecord(uploadReocrd);
        EventBus.getDefault().post(new DiskFileUploadListChangeEvent());
        final FileUploadRecord finalUploadReocrd = uploadReocrd;
        TASK_UPLOAD.execute(() -> {
            IOUtils.sleep(120L);
            // When its turn comes the record moves to state 1 with zero current size, is saved and
            // announced with a zero-progress event before the request starts.
            finalUploadReocrd.setState(1);
            finalUploadReocrd.setCurrentSize(0);
            FileUploadRecord.addOrUpdateRecord(finalUploadReocrd);
            // The tag is this class's simple name, which AsyncDiskFileUploader.onProgressChanged
            // requires before handling an event.
            EventBus.getDefault().post(new ProgressChangeEvent(finalUploadReocrd.getId(), getClass().getSimpleName(), 0.0F, false));
            executeHttpUpload(finalUploadReocrd, uploadTask);
        });
    }

    //考虑各种异常情况，更新filePath，path信息，校验文件合法性，存在性，更新任务信息
    private FileUploadRecord checkFilePath(FileUploadRecord uploadReocrd, CloudDiskFileUploadTask uploadTask) {
        String filePath = uploadTask.filePath;
        File file = null;
        Uri uri = null;
        String realPath = null;
        if (filePath.startsWith("content://")) {
            uri = Uri.parse(filePath);
            realPath = MediaStoreUtils.getDataColumn(context, uri, null, null);
            if (FileUtils.isFileExist(realPath, true)) {
                file = new File(realPath);
                uri = Uri.fromFile(file);
            }
        } else if (filePath.startsWith("file://")) {
            uri = Uri.parse(filePath);
            file = new File(uri.getPath());
        } else {
            file = new File(filePath);
            uri = Uri.fromFile(file);
        }
        // The decoded URI string is both the lookup key and the stored path, so uploading the same
        // file again reuses and overwrites its earlier record.
        String realUriPath = Uri.decode(uri.toString());
        FileUploadRecord reocrdByPath = FileUploadRecord.getSingleRecordByPath(realUriPath);
        if (reocrdByPath != null) {
            uploadReocrd = reocrdByPath;
        }
        uploadReocrd.setVid(uploadTask.vid);
        uploadReocrd.setVtype(uploadTask.vtype);
        uploadReocrd.setParentId(uploadTask.parentId);
        uploadReocrd.setParentName(uploadTask.parentName);
        uploadReocrd.setThumbUri(uploadTask.thumbUri);
        uploadReocrd.setFilePath(realUriPath);
        // file stays null only for a content URI without an existing local file; name, size and
        // time then come from media store columns.
        if (file != null) {
            // A missing file ends preparation here with a saved failure record.
            if (!FileUtils.isFileExist(file, true)) {
                uploadReocrd.setState(5);
                uploadReocrd.setFailMsg("文件不存在");
                FileUploadRecord.addOrUpdateRecord(uploadReocrd);
                EventBus.getDefault().post(new DiskFileUploadListChangeEvent());
                return null;
            } else {
                uploadReocrd.updateFileName(uploadTask.fileName);
                uploadReocrd.setFileSize(file.length());
                uploadReocrd.setFileTime(file.lastModified());
            }
        } else {
            // The name falls back to the original string when the media store returned no path.
            uploadReocrd.updateFileName(FileUtils.getFileName(TextUtils.isEmpty(realPath) ? filePath : realPath, false));
            uploadReocrd.setFileSize(MediaStoreUtils.getSizeColumn(context, uri, null, null));
            uploadReocrd.setFileTime(MediaStoreUtils.getTimeColumn(context, uri, null, null));
        }
        return uploadReocrd;
    }

    //执行Http上传
    private void executeHttpUpload(final FileUploadRecord uploadRecord, final CloudDiskFileUploadTask uploadTask) {
        EventBus.getDefault().post(new DiskFileUploadListChangeEvent());
        // This text part carries the task's vid.
        final RequestBody filePath = RequestBody.create(MediaType.parse("text/plain"), uploadTask.vid);
        List<MultipartBody.Part> parts = new LinkedList<>();
        // The file is read from the stored path, which may be a file or content URI; each progress
        // callback sets state 2, adds the byte difference to the loaded size and saves the record
        // before the ProgressBean base handling runs.
        parts.add(OKHttpUtils.createFilePart(context, "fileBody", null, uploadRecord.getFilePath(),
                new ProgressBean(uploadRecord.getId(), getClass().getSimpleName(), false) {
                    @Override
                    public void onProgressUpdate(long byteDiff, long progress, long totalSize) {
                        uploadRecord.setState(2);
                        uploadRecord.addLoadSize(byteDiff);
                        FileUploadRecord.addOrUpdateRecord(uploadRecord);
                        super.onProgressUpdate(byteDiff, progress, totalSize);
                    }
                }));
        XiaopServiceWrapper.getDefault()
                .uploadDiskFile(filePath, uploadTask.vtype, uploadTask.parentId, parts)
                .subscribeOn(Schedulers.immediate())
                .flatMap(resp -> {
                    // Status 0 yields the data; 1002 first posts a LogoutEvent, then falls through
                    // to the default branch, so it also ends as an XiaopServiceException.
                    switch (resp.status) {
                        case 0:
                            return Observable.just(resp.data);
                        case 1002:
                            EventBus.getDefault().post(new LogoutEvent().setSource("diskFileHttpUpload"));
                        default:
                            return Observable.error(new XiaopServiceException(resp.status, resp.statusText));
                    }
                })
                .subscribe(
                        diskFileWrapperBean -> onCloudDiskFileSaved(uploadTask, uploadRecord, diskFileWrapperBean == null ? null : diskFileWrapperBean.getFile()),
                        throwable -> {
                            // Errors still update the record and post the finish events before
                            // being reported.
                            onCloudDiskFileSaved(uploadTask, uploadRecord, null);
                            SogouPlus.onException(throwable);
                        });
    }

    //处理上传结果
    private void onCloudDiskFileSaved(CloudDiskFileUploadTask uploadTask, FileUploadRecord uploadRecord, DiskFileBean diskFile) {
        boolean success;
        // A null disk file marks failure, state 5 with a message; otherwise state 4.
        if (diskFile == null) {
            success = false;
            uploadRecord.setState(5);
            uploadRecord.setFailMsg("保存至云盘失败");
        } else {
            success = true;
            uploadRecord.setState(4);
        }
        FileUploadRecord.addOrUpdateRecord(uploadRecord);
        uploadTask.setResult(success);
        // Only a saved file produces an AddFileEvent.
        if (diskFile != null) {
            EventBus.getDefault().post(new AddFileEvent(diskFile));
        }
        // This finish event carries the task and the saved file; AsyncDiskFileUploader uses them
        // to update the batch and dispatch the next task.
        EventBus.getDefault().post(new ProgressChangeEvent(uploadRecord.getId(), getClass().getSimpleName(), false, success)
                .setUploadTask(uploadTask)
                .setUploadDiskFile(diskFile));
        EventBus.getDefault().post(new DiskFileUploadListChangeEvent());
    }

    private static class DiskFileHttpUploadWrapper {
        private static DiskFileHttpUpload instance = new DiskFileHttpUpload();
    }

}
