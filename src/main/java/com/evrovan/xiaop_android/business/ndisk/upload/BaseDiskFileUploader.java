/*
 * Holds the upload queue and per-batch bookkeeping shared by the cloud-disk uploaders, and picks
 * the concrete uploader. addUploadTask validates a task, appends it to a FIFO queue and, when it
 * has a batchID, to that batch's list. checkUploadTask then takes one task off the queue on an
 * RxJava io thread and passes it to the subclass's dealUpload, or calls onUploadEnd when the queue
 * is empty. Subclasses keep batchTaskMap and batchDiskFileMap in step with upload results.
 */
package com.evrovan.xiaop_android.business.ndisk.upload;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.task.CloudDiskFileUploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 描述:云盘上传器基类
 */
public abstract class BaseDiskFileUploader {

    private static final String TAG = "BaseDiskFileUploader";
    protected Context mContext;
    /**
     * FIFO queue of tasks not yet passed to dealUpload; reads and writes go through synchronized
     * methods.
     */
    protected List<CloudDiskFileUploadTask> preUploadTasks;
    //按批次记录上传任务及成功的云盘文件，用于一次性发送云盘文件添加消息
    protected Map<String, List<CloudDiskFileUploadTask>> batchTaskMap;
    protected Map<String, DiskFileBean> batchDiskFileMap;

    public BaseDiskFileUploader(Context context) {
        mContext = context;
        preUploadTasks = new LinkedList<>();
        batchTaskMap = new HashMap<>();
        batchDiskFileMap = new HashMap<>();
    }

    /**
     * 方法描述：获取上传器，默认不走http，默认后台异步上传
     */
    public static BaseDiskFileUploader getDiskFileUploader(Context context) {
        // The defaults select AsyncDiskFileUploader.DwarfUploader; the three-argument form maps
        // (true, true) to the async HTTP uploader, (true, false) to
        // SyncDiskFileUploader.HttpUploader and (false, false) to
        // SyncDiskFileUploader.DwarfUploader.
        return getDiskFileUploader(context, false, true);
    }

    /**
     * 方法描述：根据是否走http、是否后台上传获取上传器
     */
    public static BaseDiskFileUploader getDiskFileUploader(Context context, boolean isHttpUpload, boolean isBackUpload) {
        //走http，就直接http上传了
        return isHttpUpload ? isBackUpload ? new AsyncDiskFileUploader.HttpUploader(context) : new SyncDiskFileUploader.HttpUploader(context)
                : isBackUpload ? new AsyncDiskFileUploader.DwarfUploader(context) : new SyncDiskFileUploader.DwarfUploader(context);
    }

    /**
     * 方法描述：通知准备上传任务
     */
    public synchronized void notifyPreUpload() {

    }

    /**
     * 方法描述：添加上传任务
     */
    public synchronized boolean addUploadTask(CloudDiskFileUploadTask uploadTask) {
        // Subclass overrides of the two-argument form are reached through this call too;
        // checkCount is not read in this class.
        return addUploadTask(uploadTask, 1);
    }

    /**
     * 方法描述：添加上传任务
     */
    public synchronized boolean addUploadTask(CloudDiskFileUploadTask uploadTask, int checkCount) {
        // Rejected tasks are neither queued nor tracked, and the user sees a toast.
        if (uploadTask == null || !uploadTask.isLegal()) {
            ToastUtils.toast("非法云盘上传任务");
            return false;
        }
        // There is no duplicate check: the same task added twice is queued and tracked twice.
        preUploadTasks.add(uploadTask);
        // Tasks without a batchID are still uploaded but never appear in batchTaskMap.
        if (!TextUtils.isEmpty(uploadTask.batchID)) {
            List<CloudDiskFileUploadTask> batchList = batchTaskMap.get(uploadTask.batchID);
            if (batchList == null) {
                batchList = new ArrayList<>();
                batchTaskMap.put(uploadTask.batchID, batchList);
            }
            batchList.add(uploadTask);
        }
        return true;
    }

    /**
     * 方法描述：检查上传
     */
    protected void checkUploadTask() {
        // Each call dispatches at most one task; subclasses call it again after a hand-off or a
        // finished upload to keep the queue moving.
        Observable.just(1)
                .flatMap(integer -> {
                    final CloudDiskFileUploadTask task = getAndRemoveNextTask();
                    if (task == null) {
                        onUploadEnd();
                        return Observable.just(false);
                    }
                    dealUpload(task);
                    return Observable.just(true);
                })
                .subscribeOn(Schedulers.io())
                .subscribe(uploadResult -> {

                }, SogouPlus::onException);
    }

    protected abstract void dealUpload(CloudDiskFileUploadTask task);

    protected abstract void onUploadEnd();

    /**
     * 方法描述：取出下一个任务，并从队列删除
     */
    protected synchronized CloudDiskFileUploadTask getAndRemoveNextTask() {
        // Synchronized like addUploadTask, so concurrent checks on io threads never take the same
        // task.
        if (preUploadTasks.size() == 0) {
            return null;
        }
        return preUploadTasks.remove(0);
    }

}
