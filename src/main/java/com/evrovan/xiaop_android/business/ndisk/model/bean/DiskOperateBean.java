package com.evrovan.xiaop_android.business.ndisk.model.bean;

/**
 * Description:
 *
 * 网盘卷的最后一次操作：时间、操作人、操作类型（1 上传、2 建目录、3 删除、6 转存）、目标名称
 */
public final class DiskOperateBean {

    private long   ts;
    private String uname;
    private int    operation;
    private String targetName;

    public long getTs() {
        return ts;
    }

    public String getUname() {
        return uname;
    }

    public int getOperation() {
        return operation;
    }

    public String getTargetName() {
        return targetName;
    }
}
