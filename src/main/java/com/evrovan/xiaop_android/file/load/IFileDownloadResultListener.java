package com.evrovan.xiaop_android.file.load;

import com.evrovan.xiaop_android.business.message.model.FileOperateParams;

/**
 * Reports the outcome of a load task for the given params.
 */
public interface IFileDownloadResultListener {
    /**
     * 加载结果的回调，
     *
     * @param params  加载任务参数
     * @param success 是否成功
     */
    void callback(FileOperateParams params, boolean success);
}
