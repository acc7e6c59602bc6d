/*
 * Holds the outcome of a file download: the status code and message kept by the superclass, the
 * saved file path, and the request params. FileDownloadQuery builds it with a path only on
 * success. Both clone and getRequest return copies of the params, so a caller can't change the
 * stored request through what it receives.
 */
package com.evrovan.map.mobile.mapsdk.protocol.download;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryResult;

/**
 * 文件下载查询结果类
 *
 */
public final class FileDownloadQueryResult extends AbstractQueryResult {
    
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 查询条件
     */    
    private FileDownloadQueryParams mRequest;

    /**
     * 文件保存路径
     */
    private String mFilePath;
    
    /**
     * 构造方法
     */
    protected FileDownloadQueryResult() {
    }
    
    /**
     * 构造方法
     * @param _status 错误代码
     * @param _info 错误描述
     * @param _filePath 文件保存路径
     */
    protected FileDownloadQueryResult(int _status, String _info, String _filePath) {
        super(_status, _info);
        // Null for the failure results FileDownloadQuery builds; set to the absolute path only
        // when status is 0.
        mFilePath = _filePath;
    }

    /**
     * 克隆方法
     */
    public FileDownloadQueryResult clone() {
        FileDownloadQueryResult queryResult = (FileDownloadQueryResult)super.clone();
        if (mRequest != null) {
            // The copy gets its own params object instead of sharing the original's.
            queryResult.mRequest = mRequest.clone();
        }
        return queryResult;
    }
    
    /**
     * 获取查询参数方法
     * @return 查询参数实例
     */
    public FileDownloadQueryParams getRequest() {
        // Each call returns a new clone, so edits to the returned params do not reach this result.
        return mRequest == null ? null : mRequest.clone();
    }
    
    /**
     * 设置查询参数方法
     * @param _queryParam 查询参数实例
     */
    protected void setRequest(FileDownloadQueryParams _queryParam) {
        mRequest = _queryParam;
    }

    /**
     * 获取文件保存路径方法
     * @return 文件保存路径
     */
    public String getFilePath() {
        return mFilePath;
    }
    
}
