package com.evrovan.map.mobile.mapsdk.protocol.download;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;

/**
 * Where a downloaded file goes: directory and file name.
 */
public class FileDownloadQueryParams extends AbstractQueryParams {
    private static final long serialVersionUID = 1L;

    private final String filePath;
    private final String fileName;

    public FileDownloadQueryParams(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public FileDownloadQueryParams clone() {
        return (FileDownloadQueryParams) super.clone();
    }
}
