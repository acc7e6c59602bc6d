package com.evrovan.xiaop_android.dwarf.listener;

/**
 * Called once a record's local data has finished loading, with its outcome and file name.
 */
public interface ILoadCompleteListener {
    /**
     * 本地数据加载完成回调
     *
     * @param recordId
     * @param isSuccess
     * @param fileName
     */
    void onLoadCompelete(long recordId, boolean isSuccess, String fileName);
}
