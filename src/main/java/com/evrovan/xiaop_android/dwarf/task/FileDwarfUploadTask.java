/*
 * Describes one file to upload and records its outcome as an int state: 0 after resetState, 1
 * after setResult(false) and 2 after setResult(true). A batch id groups tasks and, together with
 * the file path, decides whether two tasks are the same upload. Setters return this so calls can
 * be chained.
 */
package com.evrovan.xiaop_android.dwarf.task;

import android.net.Uri;
import android.text.TextUtils;

import com.wellevio.hutils.FileUtils;
import com.evrovan.util.basic.Strings;

import java.util.UUID;

public class FileDwarfUploadTask extends BaseDwarfTask {

    public String filePath;
    public String fileName;
    public String thumbUri;
    public String batchID;
    public int state;

    public FileDwarfUploadTask() {

    }

    public FileDwarfUploadTask(String filePath, String thumbUri) {
        this(filePath, null, thumbUri);
    }

    public FileDwarfUploadTask(String filePath, String fileName, String thumbUri) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.thumbUri = thumbUri;
    }

    public boolean isLegal() {
        boolean success = true;
        if (TextUtils.isEmpty(filePath)) {
            success = false;
        } else if (filePath.startsWith("file://")) {
            success = FileUtils.isFileExist(Uri.parse(filePath).getPath(), true);
        } else if (!filePath.startsWith("content://")) {
            success = FileUtils.isFileExist(filePath, true);
        }
        return success;
    }

    public FileDwarfUploadTask setBatchID(String batchID) {
        this.batchID = batchID;
        return this;
    }

    /**
     * Gives this task a fresh random UUID as its batch id, so it never matches tasks from another
     * batch in isSameUploadTask.
     */
    public FileDwarfUploadTask autoBatchID() {
        this.batchID = UUID.randomUUID().toString();
        return this;
    }

    public FileDwarfUploadTask resetState() {
        this.state = 0;
        return this;
    }

    public FileDwarfUploadTask setResult(boolean success) {
        state = success ? 2 : 1;
        return this;
    }

    public FileDwarfUploadTask setState(int state) {
        this.state = state;
        return this;
    }

    public boolean isSuccess() {
        return state == 2;
    }

    public boolean isFail() {
        return state == 1;
    }

    /**
     * True for both end states, 1 and 2; a task at 0 or any other value set through setState has
     * not ended.
     */
    public boolean isEnd() {
        return state == 1 || state == 2;
    }

    public boolean isSameUploadTask(FileDwarfUploadTask other) {
        // && binds tighter than ||, so this is equals(other) or, for a non-null other, a matching
        // filePath and batchID; thumbUri, fileName and state play no part.
        return this.equals(other) || other != null && Strings.equals(other.filePath, filePath) && Strings.equals(other.batchID, batchID);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("FileDwarfUploadTask#").append(hashCode());
        builder.append("[")
                .append("filePath=").append(filePath)
                .append(",thumbUri=").append(thumbUri)
                .append(",fileName=").append(fileName)
                .append(",batchID=").append(batchID)
                .append(",state=").append(state)
                .append("]");
        return builder.toString();

    }
}
