/*
 * Upload progress snapshot with public fields, shaped like the download event. Its two
 * constructors cover the in-progress and finished states, and the chained setters attach the disk
 * file and the task. isSameUploadTask compares an event with a given task.
 */
package com.evrovan.xiaop_android.dwarf.model.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.dwarf.task.FileDwarfUploadTask;

public final class DwarfFileUploadProgressEvent {
    public long recordId;
    public long length;
    public long uploadSize;
    public boolean isLoading;
    public boolean isSuccess;
    public DiskFileBean uploadDiskFile;
    public FileDwarfUploadTask uploadTask;

    public DwarfFileUploadProgressEvent() {
        //do nothing
    }
    public DwarfFileUploadProgressEvent(long recordId, long length, long uploadSize) {
        this.recordId = recordId;
        this.length = length;
        this.uploadSize = uploadSize;
        this.isLoading = true;
        this.isSuccess = false;
    }

    /**
     * The finished form sets uploadSize to length whatever isSuccess says, so progress shows as
     * full on failure too.
     */
    public DwarfFileUploadProgressEvent(long recordId, long length, boolean isSuccess) {
        this.recordId = recordId;
        this.length = length;
        this.uploadSize = length;
        this.isLoading = false;
        this.isSuccess = isSuccess;
    }

    /**
     * Returns this so that setUploadDiskFile can be chained.
     */
    public DwarfFileUploadProgressEvent setUploadTask(FileDwarfUploadTask uploadTask) {
        this.uploadTask = uploadTask;
        return this;
    }

    public DwarfFileUploadProgressEvent setUploadDiskFile(DiskFileBean uploadDiskFile) {
        this.uploadDiskFile = uploadDiskFile;
        return this;
    }

    /**
     * The identity check covers the case where both tasks are null; otherwise it defers to the
     * given task's own comparison, which is skipped when that task is null.
     */
    public boolean isSameUploadTask(FileDwarfUploadTask task) {
        return task == this.uploadTask || (task != null && task.isSameUploadTask(this.uploadTask));
    }
}
