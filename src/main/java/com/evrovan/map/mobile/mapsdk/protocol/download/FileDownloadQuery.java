/*
 * Downloads a URL to a file in two steps: the body is written to "<name>.temp" in the target
 * directory, and only after the GET finishes is that file renamed to the real name. A partly
 * written download therefore never sits under the final name. query casts the params to
 * FileDownloadQueryParams, runs the download and attaches a clone of the params to the result.
 * Local file errors give a result with status -1 and a message. A rename failure also gives status
 * -1, and success gives status 0 with the absolute path. Any other exception, HTTP failures
 * included, deletes the temp file and is rethrown as ParseException.
 */
package com.evrovan.map.mobile.mapsdk.protocol.download;

import com.evrovan.map.mobile.mapsdk.http.DownloadListener;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 文件下载查询类
 *
 */
public class FileDownloadQuery extends AbstractQuery {
    
    /**
     * 构造方法
     */
    protected FileDownloadQuery() {
        super(null);
    }

    @Override
    protected Object doQuery(AbstractQueryParams params, String url) throws HttpException, ParseException {
        return query(params, url);
    }

    /** 
     * 查询方法
     * @param params 查询参数
     * @param url 查询链接
     * @return 查询结果
     * @throws HttpException 
     */
    protected FileDownloadQueryResult query(AbstractQueryParams params, String url) 
            throws HttpException, ParseException {
        
        LogUtils2.log("Query", "FileDownloadQueryResult url:" + url);

        // A params object of any other type fails here with ClassCastException before any file is
        // touched.
        FileDownloadQueryParams downloadParams = (FileDownloadQueryParams) params;
        FileDownloadQueryResult queryResult = download(downloadParams, url);
        queryResult.setRequest(downloadParams.clone());
        return queryResult;
    }

    /**
     * Passed to httpGet as the download listener for this transfer.
     */
    private DownloadListener downloader;

    /**
     * 先下载到临时文件，成功后重命名为目标文件
     */
    private FileDownloadQueryResult download(FileDownloadQueryParams _param,
            String _url) throws ParseException {
        
        // Directory creation is attempted and its result logged first; the exists check below
        // tries again when needed.
        LogUtils2.log("Query", "mkdirs:" + new File(_param.getFilePath()).mkdirs());
        
        File file_temp = null;
        
        String fileName = _param.getFileName();
        
        String fileNameTemp = _param.getFileName() + ".temp";
        
        File file = new File(_param.getFilePath());
        
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            
            file_temp = new File(_param.getFilePath(), fileNameTemp);
            
            // Removes a temp file left by an earlier attempt so that createNewFile starts from an
            // empty file.
            file_temp.delete();
            
            LogUtils2.log("Query", "createNewFile:" + file_temp.createNewFile());
            
        } catch (IOException e) {
            e.printStackTrace();
            if (file_temp != null) {
                file_temp.delete();
            }
            // Failure to create the directory or temp file is reported as status -1 with the
            // exception message, not thrown.
            return new FileDownloadQueryResult(-1, e.getMessage(), null);
        }
        
        FileOutputStream fos = null;
        try {
            try {
                
                fos = new FileOutputStream(file_temp);
                
                // The response body is streamed into the temp file and the listener is notified
                // along the way.
                httpClient.httpGet(_url, fos, downloader);
                
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (file_temp != null) {
                    file_temp.delete();
                }
                return new FileDownloadQueryResult(-1, e.getMessage(), null);
                
            } finally {
                
                // The stream is closed on every path, including early returns, before any rename
                // is tried.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            //下载成功后将文件重命名
            File file_new = new File(_param.getFilePath(), fileName);
            
            // Any existing file with the final name is removed first, so the rename is not blocked
            // by an old copy.
            file_new.delete();
            
            boolean renamed = file_temp.renameTo(file_new);
            LogUtils2.log("Query", "renameTo:" + renamed);
            
            if (!renamed) {
                file_temp.delete();
                return new FileDownloadQueryResult(-1, "renameTo failed", null);
            }
            
            return new FileDownloadQueryResult(0, null, file_new.getAbsolutePath());
            
        } catch (Exception e) {
            
            // Reached by any exception not handled above, such as an HttpException from httpGet,
            // so the partial temp file is removed before rethrowing.
            if (file_temp != null) {
                file_temp.delete();
            }
            
            throw new ParseException(e.getMessage());
        }
    }

}
