package com.evrovan.xiaop_android.dwarf.model.event;

/**
 * Download progress snapshot for a record. It is built in one of two shapes: while running it
 * holds the bytes so far, and when finished it holds a success flag. Every field also has a
 * setter.
 */
public final class DwarfFileDownloadProgressEvent {
    private long recordId;
    private long length;
    private long downloadSize;
    private boolean isLoading;
    private boolean isSuccess;

    public DwarfFileDownloadProgressEvent() {
        //do nothing
    }
    /**
     * In-progress form: isLoading is true and isSuccess is false until a finishing event is built.
     */
    public DwarfFileDownloadProgressEvent(long recordId, long length, long downloadSize) {
        this.recordId = recordId;
        this.length = length;
        this.downloadSize = downloadSize;
        this.isLoading = true;
        this.isSuccess = false;
    }

    /**
     * Finishing form: downloadSize is set to length so progress reads as full even when isSuccess
     * is false, and isLoading is false.
     */
    public DwarfFileDownloadProgressEvent(long recordId, long length, boolean isSuccess) {
        this.recordId = recordId;
        this.length = length;
        this.downloadSize = length;
        this.isLoading = false;
        this.isSuccess = isSuccess;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
