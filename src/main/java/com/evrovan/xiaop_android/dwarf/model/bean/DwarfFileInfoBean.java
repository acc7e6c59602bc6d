/*
 * File metadata record whose status string is checked against five known values by the is*
 * predicates.
 */
package com.evrovan.xiaop_android.dwarf.model.bean;

public class DwarfFileInfoBean {

    public static final String STATUS_NEW = "new";//新文件
    public static final String STATUS_TRANSFER = "transfer";//文件传输中
    public static final String STATUS_COMPLETE = "complete";//文件传输完成
    public static final String STATUS_DELETE = "delete";//文件删除
    public static final String STATUS_EXPIRED = "expired";//文件过期

    public long diskId;
    public String fileId;
    public String fileName;
    public String digest;
    public String crc32;
    public long createTs;
    public long modifyTs;
    public String status;
    public long sizeReal;
    public long sizeAllocate;

    public boolean isNew() {
        return STATUS_NEW.equals(status);
    }

    public boolean isTransfer() {
        return STATUS_TRANSFER.equals(status);
    }

    public boolean isComplete() {
        return STATUS_COMPLETE.equals(status);
    }

    public boolean isDelete() {
        return STATUS_DELETE.equals(status);
    }

    public boolean isExpired() {
        return STATUS_EXPIRED.equals(status);
    }

    /**
     * True for any status outside the five constants, including null, because each check calls
     * equals on the constant.
     */
    public boolean isIllegalStatus() {
        return !(isNew() || isTransfer() || isComplete() || isDelete() || isExpired());
    }
}
