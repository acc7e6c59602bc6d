/*
 * Reports transfer progress or the final result for a message, identified by id and tag, with a
 * send flag. One constructor records an in-progress state with a percentage, and the other records
 * a finished state with success or failure. An upload task and a disk file can be attached
 * afterward through the chainable setters.
 */
package com.evrovan.xiaop_android.business.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;
import com.evrovan.xiaop_android.business.ndisk.task.CloudDiskFileUploadTask;

public class ProgressChangeEvent {
    /**
     * Only the constructors set isLoading and isSuccess; loading always comes with isSuccess
     * false.
     */
    public boolean mSend, isSuccess, isLoading;
    public String tag;
    public long mMessageId;
    public float mPercent;
    public DiskFileBean uploadDiskFile;
    public CloudDiskFileUploadTask uploadTask;
    public long uploadedSize;

    /**
     * 发送或者接收中的上传下载状态确定
     */
    public ProgressChangeEvent(long messageId, String tag, float percent, boolean mSend) {
        this.mMessageId = messageId;
        this.tag = tag;
        this.mPercent = percent;
        this.mSend = mSend;
        this.isLoading = true;
        this.isSuccess = false;
    }

    /**
     * 发送接收成功或失败的状态确定
     */
    public ProgressChangeEvent(long messageId, String tag, boolean mSend, boolean isSuccess) {
        this.mMessageId = messageId;
        this.tag = tag;
        this.mSend = mSend;
        this.isLoading = false;
        this.isSuccess = isSuccess;
    }

    public ProgressChangeEvent setUploadTask(CloudDiskFileUploadTask uploadTask) {
        this.uploadTask = uploadTask;
        return this;
    }

    public ProgressChangeEvent setUploadDiskFile(DiskFileBean uploadDiskFile) {
        this.uploadDiskFile = uploadDiskFile;
        return this;
    }

    /**
     * Matches the same reference, including both null; otherwise it defers to the argument's
     * isSameUploadTask. A null argument with a non-null stored task returns false.
     */
    public boolean isSameUploadTask(CloudDiskFileUploadTask uploadTask) {
        return uploadTask == this.uploadTask || (null != uploadTask && uploadTask.isSameUploadTask(this.uploadTask));
    }
}
