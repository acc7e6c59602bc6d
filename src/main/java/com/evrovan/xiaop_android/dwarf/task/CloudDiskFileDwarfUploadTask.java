/*
 * Extends the generic upload task with a cloud-disk target: a vid, a vtype, and the parent folder
 * id and name. It can be filled from a CloudDiskFileUploadTask. It adds its own fields to the
 * legality check, and it also needs the same target before two tasks count as one upload.
 */
package com.evrovan.xiaop_android.dwarf.task;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.ndisk.task.CloudDiskFileUploadTask;

public final class CloudDiskFileDwarfUploadTask extends FileDwarfUploadTask {

    /**
     * isLegal accepts only the values 1, 2 or 3 here.
     */
    public int vtype;
    public String vid;
    public long parentId;
    public String parentName;

    public CloudDiskFileDwarfUploadTask() {

    }

    public CloudDiskFileDwarfUploadTask(String filePath, String thumbUri, String vid, int vtype, long parentId, String parentName) {
        super(filePath, thumbUri);
        this.vid = vid;
        this.vtype = vtype;
        this.parentId = parentId;
        this.parentName = parentName;
    }

    public CloudDiskFileDwarfUploadTask(String filePath, String fileName, String thumbUri, String vid, int vtype, long parentId, String parentName) {
        super(filePath, fileName, thumbUri);
        this.vid = vid;
        this.vtype = vtype;
        this.parentId = parentId;
        this.parentName = parentName;
    }

    /**
     * Copies the path, name, thumbnail and target fields from task and returns this for chaining;
     * batchID and state keep their values, and a null task changes nothing.
     */
    public CloudDiskFileDwarfUploadTask copy(CloudDiskFileUploadTask task) {
        if (task != null) {
            this.filePath = task.filePath;
            this.fileName = task.fileName;
            this.thumbUri = task.thumbUri;
            this.vid = task.vid;
            this.vtype = task.vtype;
            this.parentId = task.parentId;
            this.parentName = task.parentName;
        }
        return this;
    }

    @Override
    public boolean isLegal() {
        // The file check runs first, then vid must be non-empty and vtype must be 1, 2 or 3, so
        // the default 0 left by the no-arg constructor is rejected.
        return super.isLegal()
                && !TextUtils.isEmpty(vid)
                && (vtype == 2 || vtype == 1 || vtype == 3);
    }

    @Override
    public boolean isSameUploadTask(FileDwarfUploadTask other) {
        // The base match (equals, or the same filePath and batchID) must hold before vid, vtype
        // and parentId are compared; parentName is not compared, so tasks differing only there
        // count as the same.
        if (!super.isSameUploadTask(other)) {
            return false;
        }
        if (!(other instanceof CloudDiskFileDwarfUploadTask)) {
            return false;
        }
        CloudDiskFileDwarfUploadTask o = (CloudDiskFileDwarfUploadTask) other;
        return TextUtils.equals(o.vid, this.vid) && o.vtype == this.vtype && o.parentId == this.parentId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CloudDiskFileDwarfUploadTask#").append(hashCode());
        builder.append("[")
                .append("vid=").append(vid)
                .append(",vtype=").append(vtype)
                .append(",parentId=").append(parentId)
                .append(",filePath=").append(filePath)
                .append(",fileName=").append(fileName)
                .append(",batchID=").append(batchID)
                .append(",state=").append(state)
                .append("]");
        return builder.toString();
    }

}
