/*
 * Runs a queued upload of a local or media-store file against a server-side dedup record keyed by
 * the file digest. addUploadTask hands work to a background executor, where checkFilePath builds
 * or reuses a persisted FileUploadRecord. A single-thread queue then computes the digest and picks
 * one of three server steps: creating a new record, looking up an existing one, or joining a
 * partial one. Each step's callback persists the record's state and posts EventBus progress events
 * before moving on. Byte transfer goes through DwarfSocketUtils, whose callbacks feed progress and
 * completion back into the same state handling.
 */
package com.evrovan.xiaop_android.dwarf;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;
import com.evrovan.xiaop_android.business.ndisk.event.AddFileEvent;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.dwarf.check.DwarfNetChecker;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileBean;
import com.evrovan.xiaop_android.dwarf.model.bean.DwarfFileInfoBean;
import com.evrovan.xiaop_android.dwarf.model.event.DwarfFileUploadProgressEvent;
import com.evrovan.xiaop_android.dwarf.model.event.DwarfFileUploadRecordChangeEvent;
import com.evrovan.xiaop_android.dwarf.task.CloudDiskFileDwarfUploadTask;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfUploadTask;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 秒传上传
 */
public final class DwarfUploadHelper {
    private static final String TAG = "DwarfUploadHelper";
    /**
     * One worker thread, so queued uploads run one at a time in submission order. The service
     * calls below subscribe on the current thread, so their work also starts on this worker.
     */
    private static final ExecutorService TASK_UPLOAD = Executors.newFixedThreadPool(1);
    /**
     * Taken from the application, not from any caller, so the singleton never holds an activity
     * context.
     */
    private Context context = XiaopApp.getInstance().getApplication();
    public final DwarfNetChecker netChecker = new DwarfNetChecker();

    private static class DwarfHelperWrapper {
        /**
         * Holder idiom: the instance is built only on the first getInstance call, and JVM class
         * initialisation makes that construction happen once across threads.
         */
        private static DwarfUploadHelper instance = new DwarfUploadHelper();
    }

    public static final DwarfUploadHelper getInstance() {
        return DwarfHelperWrapper.instance;
    }

    private DwarfUploadHelper() {
        // Runs once per process, because the constructor runs only when the holder class is first
        // initialised.
        netChecker.start();
    }

    /**
     * 添加秒传上传任务
     *
     * @return 任务是否添加成功
     */
    public final synchronized boolean addUploadTask(final FileDwarfUploadTask task) {
        FileUploadRecord tempRecord = new FileUploadRecord();
        tempRecord.setUploadMethod(1);
        // The null check comes first so that isLegal is never called on a null task.
        if (task == null || !task.isLegal()) {
            tempRecord.setState(5);
            tempRecord.setFailMsg("\u975e\u6cd5\u4e0a\u4f20\u4efb\u52a1=" + task);
            return false;
        }
        DwarfContants.CACHED_EXECUTOR.execute(() -> dealUpLoadTask(tempRecord, task));
        return true;
    }

    private final void dealUpLoadTask(FileUploadRecord tempRecord, final FileDwarfUploadTask task) {
        // A null result means checkFilePath has already persisted and announced the failure, so
        // nothing is left to do here.
        final FileUploadRecord persistenceRecord = checkFilePath(tempRecord, task);
        if (persistenceRecord == null) {
            return;
        }
        persistenceRecord.setState(0);
        // Persisting before queueing gives the record an id, which every later progress event
        // reports.
        FileUploadRecord.addOrUpdateRecord(persistenceRecord);
        EventBus.getDefault().post(new DwarfFileUploadRecordChangeEvent());
        //稍等片刻再开始上传
        TASK_UPLOAD.execute(() -> {
            // Holds back for 120 ms on the shared worker before the record moves from state 0 to
            // state 1.
            IOUtils.sleep(120L);
            persistenceRecord.setState(1);
            FileUploadRecord.addOrUpdateRecord(persistenceRecord);

            EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                    persistenceRecord.getId(), persistenceRecord.getFileSize(), 0L));

            // Hashing reads the whole file on the single upload thread, so a large file delays
            // every task queued behind it.
            String fileDigest = DwarfUtils.fileDigest(context, persistenceRecord.getFilePath());
            if (TextUtils.isEmpty(fileDigest)) {
                persistenceRecord.setState(5);
                persistenceRecord.setFailMsg("\u6587\u4ef6md5\u751f\u6210\u5931\u8d25");
                FileUploadRecord.addOrUpdateRecord(persistenceRecord);
                EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                        persistenceRecord.getId(),
                        persistenceRecord.getFileSize(),
                        false
                ).setUploadTask(task));
                return;
            }
            persistenceRecord.setDigest(fileDigest);
            String dwarfFileId = persistenceRecord.getDwarfFileId();
            // Only a record without a server id borrows one. A reused record that already holds an
            // id keeps it and goes straight to the lookup path.
            if (TextUtils.isEmpty(dwarfFileId)) {
                //防止其他任务已经正在秒传中，就直接把文件id绑定
                FileUploadRecord fileUploadRecord = FileUploadRecord
                        .getSingleRecordByDigest(persistenceRecord.getDigest());
                // When another record has the same digest, this file takes that record's server
                // id. From here on it follows the lookup or join path instead of creating a second
                // server record for the same content.
                if (fileUploadRecord != null) {
                    dwarfFileId = fileUploadRecord.getDwarfFileId();
                    persistenceRecord.setDwarfFileId(dwarfFileId);
                }
            }
            FileUploadRecord.addOrUpdateRecord(persistenceRecord);
            EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                    persistenceRecord.getId(), persistenceRecord.getFileSize(), 0L));

            // An empty id means no earlier attempt exists, so the file needs a new server record.
            // Otherwise the server is asked about the current state of the existing one.
            if (TextUtils.isEmpty(dwarfFileId)) {
                createNewDwarfFile(persistenceRecord, task);
            } else {
                getDwarfFileInfo(persistenceRecord, task);
            }
        });
    }

    private FileUploadRecord checkFilePath(FileUploadRecord tempRecord, FileDwarfUploadTask task) {
        Uri uri;
        File file = null;
        String filePath = task.filePath;
        String originDataColumn = null;
        // For a content URI, the media store data column is tried first. Only when it names an
        // existing file does the key switch to a file URI. Otherwise file stays null and size and
        // time are read from media store columns.
        if (filePath.startsWith("content://")) {
            uri = Uri.parse(filePath);
            originDataColumn = MediaStoreUtils.getDataColumn(context, uri, null, null);
            if (FileUtils.isFileExist(originDataColumn, true)) {
                file = new File(originDataColumn);
                uri = Uri.fromFile(file);
            }
        } else if (filePath.startsWith("file://")) {
            uri = Uri.parse(filePath);
            String uriPath = uri.getPath();
            // The path comes from the parsed URI rather than the raw string, so the scheme prefix
            // is removed before the File is built.
            file = new File(uriPath);
        } else {
            file = new File(filePath);
            uri = Uri.fromFile(file);
        }

        //相同路径已有记录时复用该记录
        FileUploadRecord oldRecord = FileUploadRecord.getSingleRecordByPath(Uri.decode(uri.toString()));
        // A reused record keeps its id, server file id and digest from the earlier attempt, which
        // is what lets the later steps resume instead of restarting.
        FileUploadRecord persistenceRecord = oldRecord == null ? tempRecord : oldRecord;

        persistenceRecord.setThumbUri(task.thumbUri);
        persistenceRecord.setFilePath(Uri.decode(uri.toString()));
        // Only cloud-disk tasks carry target folder data. It is copied onto the record so it is
        // stored with it.
        if (task instanceof CloudDiskFileDwarfUploadTask) {
            CloudDiskFileDwarfUploadTask clouddiskTask = (CloudDiskFileDwarfUploadTask) task;
            persistenceRecord.setVid(clouddiskTask.vid);
            persistenceRecord.setVtype(clouddiskTask.vtype);
            persistenceRecord.setParentId(clouddiskTask.parentId);
            persistenceRecord.setParentName(clouddiskTask.parentName);
        }
        if (file != null) {
            // The failure is persisted and announced with both the progress event and a
            // record-change event, since no later step will run for this record.
            if (!FileUtils.isFileExist(file, true)) {
                persistenceRecord.setState(5);
                persistenceRecord.setFailMsg("\u6587\u4ef6\u4e0d\u5b58\u5728");
                FileUploadRecord.addOrUpdateRecord(persistenceRecord);
                EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                        persistenceRecord.getId(),
                        persistenceRecord.getFileSize(),
                        false
                ).setUploadTask(task));
                EventBus.getDefault().post(new DwarfFileUploadRecordChangeEvent());
                return null;
            }
            persistenceRecord.updateFileName(task.fileName);
            persistenceRecord.setFileSize(file.length());
            persistenceRecord.setFileTime(file.lastModified());
        } else {
            // When the media store gave a data path that did not exist as a file, its name is
            // still used in preference to the raw content URI.
            if (!TextUtils.isEmpty(originDataColumn)) {
                filePath = originDataColumn;
            }
            persistenceRecord.updateFileName(FileUtils.getFileName(filePath, false));
            persistenceRecord.setFileSize(MediaStoreUtils.getSizeColumn(context, uri, null, null));
            persistenceRecord.setFileTime(MediaStoreUtils.getTimeColumn(context, uri, null, null));
        }
        return persistenceRecord;
    }

    /**
     * 创建新的秒传文件(秒传记录)
     */
    private void createNewDwarfFile(final FileUploadRecord persistenceRecord, FileDwarfUploadTask task) {
        XiaopServiceWrapper
                .getDefault()
                .createNewDwarfFile(persistenceRecord.getFileName(),
                        persistenceRecord.getFileSize(),
                        persistenceRecord.getDigest()
                ).subscribeOn(Schedulers.immediate())
                .flatMap(bean -> {
                    // Response code 100 pairs the bean with false, meaning bytes still have to be
                    // sent. Code 101 pairs it with true, meaning the server already holds the
                    // content. Any other code becomes an error and ends up as a null pair.
                    if (bean.code == 100) {
                        return Observable.just(Pair.create(bean.data, false));
                    }
                    if (bean.code == 101) {
                        return Observable.just(Pair.create(bean.data, true));
                    }
                    return Observable.error(new DwarfException("createNewDwarfFile code=" + bean.code + ",msg=" + bean.msg));
                })
                .subscribe(dwarfFilePair -> onCreateNewDwarfFile(persistenceRecord, task, dwarfFilePair)
                        , e -> {
                            // Errors reuse the normal callback with null, so one failure branch
                            // covers both network errors and unexpected codes.
                            onCreateNewDwarfFile(persistenceRecord, task, null);
                            SogouPlus.onException(e);
                        }
                );
    }

    private void onCreateNewDwarfFile(final FileUploadRecord persistenceRecord,
                                      FileDwarfUploadTask task,
                                      Pair<DwarfFileBean, Boolean> dwarfFilePair) {

        // Any null pair or null bean ends in failure state 5 with a message. No upload is
        // attempted.
        if (dwarfFilePair == null || dwarfFilePair.first == null) {
            persistenceRecord.setState(5);
            persistenceRecord.setFailMsg("\u521b\u5efa\u6587\u4ef6\u5931\u8d25");
            FileUploadRecord.addOrUpdateRecord(persistenceRecord);
            EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                    persistenceRecord.getId(),
                    persistenceRecord.getFileSize(),
                    false
            ).setUploadTask(task));
            return;
        }
        persistenceRecord.setDwarfFileId(dwarfFilePair.first.fileId);
        // The server needs no bytes in this case, so completion is reported straight away without
        // contacting DwarfSocketUtils.
        if (dwarfFilePair.second) {
            onDwarfFileRecordUploadComplete(persistenceRecord, task, true, null);
            return;
        }
        persistenceRecord.setCurrentSize(0);
        persistenceRecord.setState(2);
        persistenceRecord.setFailMsg(null);
        FileUploadRecord.addOrUpdateRecord(persistenceRecord);

        EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                persistenceRecord.getId(),
                persistenceRecord.getFileSize(),
                0
        ));

        // A fresh server record starts at offset 0 and spans the whole file size taken from disk
        // or the media store.
        startUploadFile(persistenceRecord, task, dwarfFilePair.first, 0, persistenceRecord.getFileSize());
    }

    private void onDwarfFileRecordUploadComplete(final FileUploadRecord persistenceRecord,
                                                 FileDwarfUploadTask task,
                                                 boolean result,
                                                 String failMsg) {
        // Runs for direct completions and for socket completion callbacks alike, so it is the one
        // place that sets the final or intermediate state.
        long fileSize = persistenceRecord.getFileSize();
        boolean isClouddiskTask = task instanceof CloudDiskFileDwarfUploadTask;
        if (result) {
            // On success the current size is forced to the full size, whatever total the progress
            // callbacks reached.
            persistenceRecord.setCurrentSize(fileSize);
            //云盘任务还需保存至云盘
            persistenceRecord.setState(isClouddiskTask ? 3 : 4);
            persistenceRecord.setFailMsg(null);
        } else {
            persistenceRecord.setState(5);
            persistenceRecord.setFailMsg(failMsg);
        }

        FileUploadRecord.addOrUpdateRecord(persistenceRecord);

        EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                persistenceRecord.getId(),
                persistenceRecord.getFileSize(),
                0
        ));

        // A successful cloud-disk task is not finished yet. The final result event and
        // record-change event are posted by onCloudDiskFileSaved once the disk save returns.
        if (isClouddiskTask && result) {
            saveCloudDiskFile((CloudDiskFileDwarfUploadTask) task, persistenceRecord);
        } else {
            EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                    persistenceRecord.getId(),
                    persistenceRecord.getFileSize(),
                    result
            ).setUploadTask(task));
            EventBus.getDefault().post(new DwarfFileUploadRecordChangeEvent());
        }
    }

    private boolean startUploadFile(FileUploadRecord persistenceRecord,
                                    FileDwarfUploadTask task,
                                    DwarfFileBean dwarfFileBean,
                                    long startPos,
                                    long length) {
        // The return value tells the fragment loop in onReqJoinDwarfFile whether to go on. Both
        // callbacks carry only a record id, so each one reloads the record.
        return DwarfSocketUtils.startUploadFile(context, persistenceRecord, task, dwarfFileBean,
                startPos,
                length,
                (recordId, addLoadSize) ->
                        onProgressChange(recordId, addLoadSize),
                (recordId, result, failMsg) ->
                        onLoadCompelete(recordId, task, result, failMsg));
    }

    private void onProgressChange(long recordId, long addLoadSize) {
        // The record is looked up by id rather than captured, so progress updates land on the
        // stored copy. A record removed meanwhile is quietly ignored.
        FileUploadRecord record = FileUploadRecord.getSingleRecordById(recordId);
        if (record != null) {
            record.setState(2);
            // Each callback reports a delta, not a total. Example: deltas of 10 and 15 on a record
            // at 40 leave it at 65.
            record.addLoadSize(addLoadSize);
            FileUploadRecord.addOrUpdateRecord(record);
            EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                    record.getId(),
                    record.getFileSize(),
                    addLoadSize
            ));
        }
    }

    private void onLoadCompelete(long recordId, FileDwarfUploadTask task, boolean result, String failMsg) {
        // If the record no longer exists, completion is dropped and no final event is posted.
        FileUploadRecord record = FileUploadRecord.getSingleRecordById(recordId);
        if (record != null) {
            onDwarfFileRecordUploadComplete(record, task, result, failMsg);
        }
    }


    /**
     * 获取秒传文件信息
     */
    private void getDwarfFileInfo(final FileUploadRecord persistenceRecord, FileDwarfUploadTask task) {
        XiaopServiceWrapper
                .getDefault()
                .getDwarfFileInfo(persistenceRecord.getDwarfFileId())
                .subscribeOn(Schedulers.immediate())
                .flatMap(bean -> {
                    // Only code 100 yields the info bean. Every other outcome reaches
                    // onGetDwarfFileInfo as null, which is then handled as a fresh creation.
                    if (bean.code == 100) {
                        return Observable.just(bean.data);
                    }
                    return Observable.error(new DwarfException("getDwarfFileInfo code=" + bean.code + ",msg=" + bean.msg));
                })
                .subscribe(dwarfFileInfo -> onGetDwarfFileInfo(persistenceRecord, task, dwarfFileInfo)
                        , e -> {
                            onGetDwarfFileInfo(persistenceRecord, task, null);
                            SogouPlus.onException(e);
                        }
                );
    }

    private void onGetDwarfFileInfo(final FileUploadRecord persistenceRecord,
                                    FileDwarfUploadTask task,
                                    DwarfFileInfoBean dwarfFileInfo) {
        // Missing info and unusable server states share one path: progress is reset to 0 and a new
        // server record is created over the existing one.
        if (dwarfFileInfo == null
                || dwarfFileInfo.isDelete()
                || dwarfFileInfo.isExpired()
                || dwarfFileInfo.isNew()
                || dwarfFileInfo.isIllegalStatus()) {
            //１，如果状态非法，看成新的，直接再创建就是了
            //2，出错的话，也走新的创建的流程
            persistenceRecord.setState(2);
            persistenceRecord.setCurrentSize(0L);
            FileUploadRecord.addOrUpdateRecord(persistenceRecord);//更新状态，以创建新的秒传
            EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                    persistenceRecord.getId(),
                    persistenceRecord.getFileSize(),
                    0L
            ));
            createNewDwarfFile(persistenceRecord, task);
        } else if (dwarfFileInfo.isComplete()) {
            onDwarfFileRecordUploadComplete(persistenceRecord, task, true, null);
        } else {
            // Whatever remains is a partially uploaded server record, which is resumed through a
            // join request.
            reqJoinDwarfFile(persistenceRecord, task);
        }
    }

    private void saveCloudDiskFile(final CloudDiskFileDwarfUploadTask clouddiskTask, final FileUploadRecord persistenceRecord) {
        XiaopServiceWrapper.getDefault()
                .saveDiskFile(
                        clouddiskTask.vid,
                        clouddiskTask.vtype,
                        clouddiskTask.parentId,
                        persistenceRecord.getFileName(),
                        persistenceRecord.getFileSize(),
                        persistenceRecord.getDwarfFileId()
                )
                .subscribeOn(Schedulers.immediate())
                .compose(XiaopServiceWrapper.transform())
                .subscribe(diskFileWrapper -> onCloudDiskFileSaved(clouddiskTask, persistenceRecord, diskFileWrapper == null ? null : diskFileWrapper.getFile())
                        , e -> {
                            onCloudDiskFileSaved(clouddiskTask, persistenceRecord, null);
                            SogouPlus.onException(e);
                        }
                );
    }

    private void onCloudDiskFileSaved(CloudDiskFileDwarfUploadTask clouddiskTask,
                                      FileUploadRecord persistenceRecord, DiskFileBean diskFileBean) {
        // The result starts as false and becomes true only when a disk file bean came back.
        boolean result = false;
        if (diskFileBean == null) {
            persistenceRecord.setState(5);
            persistenceRecord.setFailMsg("\u4fdd\u5b58\u81f3\u4e91\u76d8\u5931\u8d25");
        } else {
            result = true;
            persistenceRecord.setState(4);
        }
        FileUploadRecord.addOrUpdateRecord(persistenceRecord);
        // The outcome is also written onto the task, so whoever holds the task can read it.
        clouddiskTask.setResult(result);
        //通知新增的云盘文件
        if (diskFileBean != null) {
            // The new disk file is announced only on success, ahead of the progress event that
            // carries the same bean.
            EventBus.getDefault().post(new AddFileEvent(diskFileBean));
        }
        EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                persistenceRecord.getId(),
                persistenceRecord.getFileSize(),
                result
        ).setUploadTask(clouddiskTask).setUploadDiskFile(diskFileBean));
        EventBus.getDefault().post(new DwarfFileUploadRecordChangeEvent());
    }

    private void reqJoinDwarfFile(final FileUploadRecord persistenceRecord, FileDwarfUploadTask task) {
        XiaopServiceWrapper.getDefault()
                .requestJoinDwarfFile(persistenceRecord.getDwarfFileId())
                .subscribeOn(Schedulers.immediate())
                .flatMap(bean -> {
                    // Same code mapping as createNewDwarfFile: 100 means fragments still have to
                    // be sent, 101 means nothing is left to send.
                    if (bean.code == 100) {
                        return Observable.just(Pair.create(bean.data, false));
                    }
                    if (bean.code == 101) {
                        return Observable.just(Pair.create(bean.data, true));
                    }
                    return Observable.error(new DwarfException("requestJoinDwarfFile code=" + bean.code + ",msg=" + bean.msg));
                })
                .subscribe(joinFileBeanPair -> onReqJoinDwarfFile(persistenceRecord, task, joinFileBeanPair)
                        , e -> {
                            onReqJoinDwarfFile(persistenceRecord, task, null);
                            SogouPlus.onException(e);
                        }
                );
    }

    private void onReqJoinDwarfFile(FileUploadRecord persistenceRecord,
                                    FileDwarfUploadTask task,
                                    Pair<DwarfFileBean.DwarfJoinFileBean, Boolean> joinFileBeanPair) {
        if (joinFileBeanPair == null || joinFileBeanPair.first == null) {
            persistenceRecord.setState(5);
            persistenceRecord.setFailMsg("\u83b7\u53d6\u7eed\u4f20\u4efb\u52a1\u5931\u8d25");
            FileUploadRecord.addOrUpdateRecord(persistenceRecord);
            EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                    persistenceRecord.getId(),
                    persistenceRecord.getFileSize(),
                    false
            ).setUploadTask(task));
            return;
        }
        if (joinFileBeanPair.second) {
            onDwarfFileRecordUploadComplete(persistenceRecord, task, true, null);
            return;
        }
        // The remaining byte ranges come from the join bean, measured against the local file size.
        List<DwarfFileBean.FileFragment> fragmentList = joinFileBeanPair.first
                .getRemailFragments(persistenceRecord.getFileSize());
        int fragmentCount = fragmentList.size();
        // An empty list without a completion flag is treated as failure rather than success.
        if (fragmentCount == 0) {
            persistenceRecord.setState(5);
            persistenceRecord.setFailMsg("\u7eed\u4f20\u4efb\u52a1\u521b\u5efa\u5931\u8d25");
            FileUploadRecord.addOrUpdateRecord(persistenceRecord);
            EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                    persistenceRecord.getId(),
                    persistenceRecord.getFileSize(),
                    false
            ).setUploadTask(task));
            return;
        }
        // Progress restarts from the amount the server already holds, so the delta callbacks add
        // on top of it.
        persistenceRecord.setCurrentSize(joinFileBeanPair.first.getLoadedSize());
        persistenceRecord.setState(2);
        persistenceRecord.setFailMsg(null);
        FileUploadRecord.addOrUpdateRecord(persistenceRecord);

        EventBus.getDefault().post(new DwarfFileUploadProgressEvent(
                persistenceRecord.getId(),
                persistenceRecord.getFileSize(),
                0L
        ));
        // Fragments are started in list order. The first start that returns false stops the loop,
        // so later fragments are not tried; with three fragments, a false on the second means the
        // third never starts.
        for (int index = 0; index < fragmentCount; index++) {
            DwarfFileBean.FileFragment fileFragment = fragmentList.get(index);
            if (!startUploadFile(persistenceRecord, task, joinFileBeanPair.first,
                    fileFragment.start,
                    fileFragment.length()
            )) {
                break;
            }
        }
    }
}
