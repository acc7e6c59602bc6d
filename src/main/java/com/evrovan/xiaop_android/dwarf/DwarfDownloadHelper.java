/*
 * Downloads a file named by a dwarf file id in segments, keeping progress in a stored
 * FileDownloadRecord and posting EventBus events on each state change. addDownloadTask hands a
 * legal task to the shared cached pool. That pool finds or creates the record for the id and the
 * target file, then queues the work on a one-thread pool. The worker asks the service for file
 * details, resets the file when its size differs, and starts each segment through
 * DwarfSocketUtils. Segment callbacks reload the record by id, update it and post progress. A
 * final event reports success when the loaded size equals the total.
 */
package com.evrovan.xiaop_android.dwarf;

import android.content.Context;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.FileDownloadRecord;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileBean;
import com.evrovan.xiaop_android.dwarf.model.event.DwarfFileDownloadProgressEvent;
import com.evrovan.xiaop_android.dwarf.model.event.DwarfFileDownloadRecordChangeEvent;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfDownloadTask;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Dwarf文件下载
 */
public final class DwarfDownloadHelper {

    private final static String TAG = "DwarfUploadHelper";

    /**
     * One thread, so the service request and segment start of queued tasks run one task at a time,
     * in order.
     */
    private final static ExecutorService TASK_DOWNLOAD = Executors.newFixedThreadPool(1);

    /**
     * Application context from XiaopApp, passed to DwarfSocketUtils for each segment.
     */
    private Context context;

    private DwarfDownloadHelper() {
        context = XiaopApp.getInstance().getApplication();
    }

    public static final DwarfDownloadHelper getInstance() {
        return DwarfDownloadHelperWrapper.instance;
    }

    private static class DwarfDownloadHelperWrapper {
        private static DwarfDownloadHelper instance = new DwarfDownloadHelper();
    }

    //添加下载任务
    public final synchronized boolean addDownloadTask(FileDwarfDownloadTask task) {
        // Returns true as soon as a legal task is handed off, before any record is saved or file
        // created. A null or illegal task returns false.
        boolean isOk = true;
        FileDownloadRecord record = new FileDownloadRecord();
        record.setDownloadMethod(1);
        if (task != null && task.isLegal()) {

            DwarfContants.CACHED_EXECUTOR.execute(() -> dealDownLoadTask(record, task));
        } else {
            record.setState(5);
            record.setFailMsg("非法下载任务=" + task);
            isOk = false;
        }
        return isOk;
    }

    //处理下载任务
    private final void dealDownLoadTask(FileDownloadRecord record, FileDwarfDownloadTask task) {
        FileDownloadRecord downloadRecord = checkFilePath(record, task);
        // A null record means the file could not be created; that failure has already been saved
        // and posted.
        if (downloadRecord != null) {
            // State 0 is saved and posted while the task waits for the single download thread, and
            // state 1 once that thread picks it up.
            downloadRecord.setState(0);
            FileDownloadRecord.addOrUpdateRecord(downloadRecord);
            EventBus.getDefault().post(new DwarfFileDownloadRecordChangeEvent());
            TASK_DOWNLOAD.execute(() -> {
                //下载前短暂延时
                IOUtils.sleep(120);
                downloadRecord.setState(1);
                FileDownloadRecord.addOrUpdateRecord(downloadRecord);
                EventBus.getDefault().post(new DwarfFileDownloadProgressEvent(downloadRecord.getId(), downloadRecord.getTotalSize(), downloadRecord.getLoadedSize()));
                requestDownloadDwarfFile(downloadRecord, task);
            });
        }

    }

    //检查文件保存路径是否正常
    private FileDownloadRecord checkFilePath(FileDownloadRecord record, FileDwarfDownloadTask task) {
        String dwarfFileId = task.getDwarfFileId();
        // Reusing the stored record for the same dwarf file id keeps its id and segments, so a
        // repeated task can resume instead of adding a second row.
        FileDownloadRecord existRecord = FileDownloadRecord.getSingleRecordByDwarfFileId(dwarfFileId);
        if (existRecord != null) {
            record = existRecord;
        }
        record.setDwarfFileId(dwarfFileId);
        String savePath = task.getSavePath();
        record.setSavePath(savePath);
        record.setFileName(task.getFileName());
        record.setTotalSize(task.getTotleSize());
        // If the file cannot be created, the record is saved with state 5 and null is returned,
        // which stops dealDownLoadTask.
        if (!FileUtils.forceCreateFile(savePath, true)) {
            record.setState(5);
            record.setFailMsg("文件创建失败");
            FileDownloadRecord.addOrUpdateRecord(record);
            EventBus.getDefault().post(new DwarfFileDownloadRecordChangeEvent());
            record = null;
        }
        return record;
    }

    //请求下载Dwarf文件
    private void requestDownloadDwarfFile(FileDownloadRecord record, FileDwarfDownloadTask task) {
        // Schedulers.immediate() runs the subscription on the calling TASK_DOWNLOAD thread. Only
        // reply code 100 yields data. Any other code, like a transport error, reaches the error
        // handler, which passes null on and reports the exception.
        XiaopServiceWrapper.getDefault()
                .requestLoadDwarfFile(record.getDwarfFileId())
                .subscribeOn(Schedulers.immediate())
                .flatMap(bean -> {
                    if (bean.code == 100) {
                        return Observable.just(bean.data);
                    } else {
                        return Observable.error(new DwarfException("requestDownloadDwarfFile code=" + bean.code + ",msg=" + bean.msg));
                    }
                })
                .subscribe(dwarfLoadFile -> {
                    onReqLoadDwarfFile(record, task, dwarfLoadFile);
                }, e -> {
                    onReqLoadDwarfFile(record, task, null);
                    SogouPlus.onException(e);
                });
    }

    //下载dwarf文件
    private void onReqLoadDwarfFile(final FileDownloadRecord record, FileDwarfDownloadTask task, DwarfFileBean.DwarfLoadFileBean dwarfLoadFile) {
        // Null means the request failed, so the record gets state 5 and a final event with false.
        if (dwarfLoadFile == null) {
            record.setState(5);
            record.setFailMsg("请求dwarf下载失败");
            FileDownloadRecord.addOrUpdateRecord(record);
            EventBus.getDefault().post(new DwarfFileDownloadProgressEvent(record.getId(), record.getTotalSize(), false));
        } else {
            String savePath = record.getSavePath();
            record.setTotalSize(dwarfLoadFile.size);
            record.setFileName(dwarfLoadFile.fileName);
            if (FileUtils.getFileSize(savePath) != dwarfLoadFile.size) {//若已下载文件大小与服务器返回大小不匹配
                // A failed delete or recreate stops the task with state 5.
                if (!FileUtils.deleteFile(savePath) || !FileUtils.forceCreateFile(savePath, true)) {
                    record.setState(5);
                    record.setFailMsg("dwarf文件保存路径非法");
                    FileDownloadRecord.addOrUpdateRecord(record);
                    EventBus.getDefault().post(new DwarfFileDownloadProgressEvent(record.getId(), record.getTotalSize(), false));
                    return;
                }
                // Old segment progress is dropped on a size mismatch. When the sizes match, the
                // saved segments are kept and each resumes from its position.
                record.setSegments(null);
            }
            record.checkSegments();
            record.setState(2);
            record.setFailMsg(null);
            FileDownloadRecord.addOrUpdateRecord(record);
            EventBus.getDefault().post(new DwarfFileDownloadProgressEvent(record.getId(), record.getTotalSize(), record.getLoadedSize()));
            List<FileDownloadRecord.FileSegment> segements = record.getSegments();
            // One start call per segment, made from this thread; results arrive through the
            // callbacks below.
            for (FileDownloadRecord.FileSegment segement : segements) {
                startDownloadFile(record, task, dwarfLoadFile, segement);
            }
        }
    }

    //启动分段下载
    private boolean startDownloadFile(FileDownloadRecord record, FileDwarfDownloadTask task, DwarfFileBean.DwarfLoadFileBean dwarfLoadFile, FileDownloadRecord.FileSegment segement) {
        // Starts at segment.position for getRemainSize() bytes. Both callbacks pass segment.start
        // as the key that tells the record which segment changed.
        return DwarfSocketUtils.startDownloadFile(context, record, task, dwarfLoadFile,
                segement.position,
                segement.getRemainSize(),
                (id, downloadSize) -> {
                    onProgressChange(id, segement.start, downloadSize);
                },
                (id, isSuccess, failMsg) -> {
                    onLoadCompelete(id, segement.start, task, isSuccess, failMsg);
                });

    }

    //下载进度更新回调
    private void onProgressChange(long id, long segmntStart, long addSize) {
        // Reads the stored record by id instead of holding one in memory, so each update builds on
        // the last saved state. A missing record is ignored.
        FileDownloadRecord record = FileDownloadRecord.getSingleRecordById(id);
        if (record != null) {
            record.setState(2);
            record.addLoadSize(segmntStart, addSize);
            FileDownloadRecord.addOrUpdateRecord(record);
            EventBus.getDefault().post(new DwarfFileDownloadProgressEvent(record.getId(), record.getTotalSize(), record.getLoadedSize()));
        }
    }

    //下载完成回调
    private void onLoadCompelete(long id, long segmentStart, FileDwarfDownloadTask task, boolean isSuccess, String failMsg) {
        FileDownloadRecord record = FileDownloadRecord.getSingleRecordById(id);
        if (record != null) {
            // One failed segment marks the whole record state 5 with that segment's message.
            record.setLoadResult(segmentStart, isSuccess);
            if (!isSuccess) {
                record.setState(5);
                record.setFailMsg(failMsg);
            }
            FileDownloadRecord.addOrUpdateRecord(record);
            long totalSize = record.getTotalSize();
            long loadedSize = record.getLoadedSize();
            EventBus.getDefault().post(new DwarfFileDownloadProgressEvent(record.getId(), totalSize, loadedSize));
            //此刻如果没有在下载中，证明下载已完成,可以发送最终下载情况的事件
            if (!record.isLoading()) {
                // Success is judged by size alone: with a total of 1000, loading 1000 posts true
                // and loading 800 posts false.
                EventBus.getDefault().post(new DwarfFileDownloadProgressEvent(record.getId(), totalSize, totalSize == loadedSize));
            }
        }
    }
}
