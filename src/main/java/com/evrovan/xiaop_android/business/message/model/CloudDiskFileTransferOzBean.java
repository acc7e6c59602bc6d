/*
 * Carries a cloud-disk transfer summary (file name, hierarchy, parent folder, and file and folder
 * counts) that Gson parses from oz JSON.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;

public class CloudDiskFileTransferOzBean extends OzMessageBean {
    public String fileName;
    public String hierarchy;
    public long parentId;
    public String dirName;
    public int fileCnt;
    public int dirCnt;

    /**
     * Returns defaultValue when content is malformed or Gson yields null; exceptions are
     * swallowed.
     */
    public static CloudDiskFileTransferOzBean getCloudDiskFileTransferOZ(String content, CloudDiskFileTransferOzBean defaultValue) {
        CloudDiskFileTransferOzBean result = defaultValue;
        try {
            Gson gson = new Gson();
            CloudDiskFileTransferOzBean obj = gson.fromJson(content, CloudDiskFileTransferOzBean.class);
            if (obj != null) {
                result = obj;
            }
        } catch (Exception e) {
        }
        return result;
    }

}
