/*
 * Holds the file control id, name and byte size of a received dwarf file, parsed from a message's
 * oz JSON. Gson fills the private fields directly by name, so parsing does not go through the
 * setters.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.google.gson.Gson;

public final class DwarfFileOzBean extends OzMessageBean {
    private String filectrlID;
    private String filename;
    //字节单位
    private long filesize;

    /**
     * Swallows parse errors and returns defaultValue, also when Gson yields null.
     */
    public static DwarfFileOzBean getFileOZ(String content, DwarfFileOzBean defaultValue) {
        DwarfFileOzBean fileOZ = defaultValue;
        try {
            Gson gson = new Gson();
            DwarfFileOzBean obj = gson.fromJson(content, DwarfFileOzBean.class);
            if (obj != null) {
                fileOZ = obj;
            }
        } catch (Exception e) {
        }
        return fileOZ;
    }

    public String getFilectrlID() {
        return filectrlID;
    }

    public void setFilectrlID(String filectrlID) {
        this.filectrlID = filectrlID;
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
