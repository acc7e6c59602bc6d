/*
 * Describes a cloud-disk file carried in a chat message's oz JSON. getFileOZ parses it from that
 * JSON, copy fills it from a DiskFileBean, and the setters return this so calls can be chained.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;

public final class CloudDiskFileOzBean extends OzMessageBean {
    public String fileName;
    public String url;
    public long size;
    public long fileId;
    public String dwarfId;
    public long parentId;
    public String parentName;
    /**
     * Defaults to 1. Gson keeps this value when the JSON has no count, because the class has a
     * no-arg constructor for Gson to use.
     */
    public int count = 1;
    public boolean isNotMerge;

    /**
     * Falls back to defaultValue when parsing fails or Gson yields null.
     */
    public static CloudDiskFileOzBean getFileOZ(String content, CloudDiskFileOzBean defaultValue) {
        CloudDiskFileOzBean result = defaultValue;
        try {
            Gson gson = new Gson();
            CloudDiskFileOzBean obj = gson.fromJson(content, CloudDiskFileOzBean.class);
            if (obj != null) {
                result = obj;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public CloudDiskFileOzBean() {
    }

    public CloudDiskFileOzBean(String fileName, long size, long fileId, String dwarfId) {
        this.fileName = fileName;
        this.size = size;
        this.fileId = fileId;
        this.dwarfId = dwarfId;
    }

    /**
     * Maps the disk item's id to fileId and the item's fileId to dwarfId. A null item leaves every
     * field unchanged, and this is still returned.
     */
    public CloudDiskFileOzBean copy(DiskFileBean item) {
        if (item != null) {
            this.fileName = item.name;
            this.size = item.size;
            this.fileId = item.id;
            this.dwarfId = item.fileId;
            this.parentId = item.parentId;
        }
        return this;
    }

    public CloudDiskFileOzBean setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
    public CloudDiskFileOzBean setUrl(String url) {
        this.url = url;
        return this;
    }
    public CloudDiskFileOzBean setCount(int count) {
        this.count = count;
        return this;
    }
    public CloudDiskFileOzBean setParentName(String parentName) {
        this.parentName = parentName;
        return this;
    }
    public CloudDiskFileOzBean setNotMerge(boolean notMerge) {
        this.isNotMerge = notMerge;
        return this;
    }
}
