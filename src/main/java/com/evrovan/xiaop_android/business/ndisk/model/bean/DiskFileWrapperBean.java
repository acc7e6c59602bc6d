/*
 * Holds a single DiskFileBean in its file field, which stays null until set.
 */
package com.evrovan.xiaop_android.business.ndisk.model.bean;

/**
 * Description:
 *
 * 包装内层文件 bean
 */

public final class DiskFileWrapperBean {

    private DiskFileBean      file;


    public DiskFileBean getFile() {
        return file;
    }

    public void setFile(DiskFileBean file) {
        this.file = file;
    }

}
