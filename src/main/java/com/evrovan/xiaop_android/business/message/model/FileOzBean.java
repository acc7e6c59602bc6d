package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;

/**
 * oz payload of a file message (tp 5): the file's name and size in bytes; the message's m holds its url.
 */
public final class FileOzBean extends OzMessageBean {
    private String filename;
    //字节单位
    private long filesize;

    /**
     * Returns defaultValue when content cannot be parsed or parses to null.
     */
    public static FileOzBean getFileOZ(String content, FileOzBean defaultValue) {
        FileOzBean fileOZ = defaultValue;
        try {
            FileOzBean obj = new Gson().fromJson(content, FileOzBean.class);
            if (obj != null) {
                fileOZ = obj;
            }
        } catch (Exception e) {
        }
        return fileOZ;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }
}
