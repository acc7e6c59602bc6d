/*
 * Describes one upload of a local file into a cloud-disk folder, located by vid, vtype and
 * parentId, plus a batch ID and a result state. The constructors chain to the six-argument one.
 * copy and the batch and state setters change the task in place and return this, so calls can be
 * chained. The state is 0 before the attempt, 1 on failure and 2 on success, and isEnd covers both
 * finished states. isLegal checks that the required fields are present. isEqual compares the task
 * with a stored FileUploadRecord, and isSameUploadTask compares two tasks, including their batch
 * IDs.
 */
package com.evrovan.xiaop_android.business.ndisk.task;

import android.text.TextUtils;

import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.model.dao.entity.FileUploadRecord;

import java.util.UUID;

/**
 *
 * 网盘上传文件任务bean
 */
public class CloudDiskFileUploadTask {

    // 任务状态
    // 未开始操作 0、失败 1、成功 2
    public int         state;
    // 批次ID
    public String      batchID;

    // 文件绝对路径
    public String      filePath;
    // 文件名
    public String      fileName;
    // 缩略图路径
    public String      thumbUri;

    // 父文件夹ID
    public long        parentId;
    // 网盘容器 vid
    public String      vid;
    // 网盘容器 type
    public int         vtype;
    // 父文件夹名称
    public String      parentName;

    /**
     * All fields keep their defaults: state 0, vtype 0 and a null vid, so isLegal is false until a
     * destination is filled in.
     */
    public CloudDiskFileUploadTask() {
        super();
    }

    public CloudDiskFileUploadTask(String filePath, String thumbUri) {
        // No vid and vtype 0, so this task fails isLegal until a destination is set.
        this(filePath, thumbUri, null, 0, 0, null);
    }

    public CloudDiskFileUploadTask(String filePath, String vid, int vtype, long parentId,
                                   String parentName) {

        this(filePath, null, vid, vtype, parentId, parentName);
    }

    /**
     * No constructor sets fileName or batchID, and state starts at 0.
     */
    public CloudDiskFileUploadTask(String filePath, String thumbUri, String vid, int vtype,
                                   long parentId, String parentName) {
        this.filePath      = filePath;
        this.thumbUri      = thumbUri;
        this.vid           = vid;
        this.vtype         = vtype;
        this.parentId      = parentId;
        this.parentName    = parentName;
    }

    public CloudDiskFileUploadTask copy(FileUploadRecord record) {

        // A null record leaves the task unchanged. fileName, batchID and state are never taken
        // from the record.
        if (record != null) {

            this.filePath      = record.getFilePath();
            this.thumbUri      = record.getThumbUri();
            this.vid           = record.getVid();
            this.vtype         = record.getVtype();
            this.parentId      = record.getParentId();
            this.parentName    = record.getParentName();
        }

        return this;
    }

    /**
     * 设置任务批次ID
     * @param batchID 人工设置
     * @return this
     */
    public CloudDiskFileUploadTask setBatchID(String batchID) {
        this.batchID = batchID;
        return this;

    }

    /**
     * 自动生成任务批次ID
     * @return this
     */
    public CloudDiskFileUploadTask autoBatchID() {
        // A new random UUID on each call. Tasks match in isSameUploadTask only if they share the
        // same batchID.
        this.batchID = UUID.randomUUID().toString();
        return this;
    }

    /**
     * 重置任务状态为未开始
     * @return this
     */
    public CloudDiskFileUploadTask resetState() {
        this.state = 0;
        return this;
    }

    /**
     * 设置上传结果状态
     * @param success true 成功，false 失败
     * @return this
     */
    public CloudDiskFileUploadTask setResult(boolean success) {
        // true gives 2 and false gives 1, the two values isEnd accepts.
        this.state = success ? 2 :
                1;
        return this;
    }

    /**
     * Accepts any int. A value other than 0, 1 or 2 makes isSuccess, isFail and isEnd all false.
     */
    public CloudDiskFileUploadTask setState(int state) {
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
     * 此上传任务是否已结束
     * @return true 已结束
     */
    public boolean isEnd() {
        return state == 1 ||
               state == 2;
    }

    /**
     * 校验当前数据bean是否完整
     * @return true 完整
     */
    public boolean isLegal() {
        // Requires a non-empty filePath and vid and a vtype of 1, 2 or 3. parentId is not checked,
        // so 0 passes.
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(vid) &&
                (vtype == 2 ||
                vtype == 1 ||
                vtype == 3);
    }

    /**
     * 判断当前bean 上传文件是否与上传数据库文件相同
     * @return true 相同
     */
    public boolean isEqual(FileUploadRecord record) {

        // thumbUri, parentName, fileName and state are not compared. filePath and vid are compared
        // with TextUtils.equals, which accepts nulls.
        return  record != null &&
                TextUtils.equals(record.getFilePath(), filePath) &&
                TextUtils.equals(record.getVid(), vid) &&
                vtype == record.getVtype() &&
                parentId == record.getParentId();
    }

    /**
     * 判定两个任务是否为同一个上传任务
     *
     * 此函数不判定任务是否完成（状态）
     *
     * @param task 新建上传任务
     * @return true 两任务相同
     */
    public boolean isSameUploadTask(CloudDiskFileUploadTask task) {
        // This class does not override equals, so the first test is reference identity. Otherwise
        // the tasks must match on file path, batch, vid, vtype and parentId; state, thumbUri,
        // fileName and parentName are ignored.
        return  this.equals(task) ||
                (task != null &&
                  Strings.equals(task.filePath, this.filePath) &&
                  Strings.equals(task.batchID, this.batchID) &&
                  Strings.equals(task.vid, this.vid) &&
                  this.vtype == task.vtype &&
                  this.parentId == task.parentId);
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();

        // hashCode is not overridden here, so this prints the identity hash, and two tasks with
        // equal fields show different numbers.
        builder.append("CloudDiskFileUploadTask#").append(hashCode());
        builder.append("[vid=").append(vid);
        builder.append(",vtype=").append(vtype);
        builder.append(",parentId=").append(parentId);
        builder.append(",fileName=").append(fileName);
        builder.append(",filePath=").append(filePath);
        builder.append(",batchID=").append(batchID);
        builder.append(",state=").append(state).append("]");
        return builder.toString();
    }
}
