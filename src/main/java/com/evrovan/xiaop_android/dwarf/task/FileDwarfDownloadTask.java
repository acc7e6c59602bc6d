/*
 * Holds what a download needs: the remote file id, the expected total size, the file name and the
 * local save path, with plain accessors and a legality check.
 */
package com.evrovan.xiaop_android.dwarf.task;

import android.text.TextUtils;

public class FileDwarfDownloadTask extends BaseDwarfTask {
    /**
     * dwarf云存储上的文件id
     */
    private String dwarfFileId;
    /**
     * 文件总大小
     */
    private long totleSize;
    /**
     * 文件名
     */
    private String fileName;


    /**
     * 本地保存路径
     */
    private String savePath;

    public FileDwarfDownloadTask(){

    }

    public FileDwarfDownloadTask(String dwarfFileId, long totleSize, String fileName, String savePath) {
        this.dwarfFileId = dwarfFileId;
        this.totleSize = totleSize;
        this.fileName = fileName;
        this.savePath = savePath;
    }

    public String getDwarfFileId() {
        return dwarfFileId;
    }

    public void setDwarfFileId(String dwarfFileId) {
        this.dwarfFileId = dwarfFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotleSize() {
        return totleSize;
    }

    public void setTotleSize(long totleSize) {
        this.totleSize = totleSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Needs a non-empty file id and save path and a size above zero, so a task for a 0-byte file
     * is never legal; fileName is not checked.
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(dwarfFileId) && !TextUtils.isEmpty(savePath) && totleSize > 0;
    }

}
