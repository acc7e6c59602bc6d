/*
 * JSON bean for a directory listing: the entries are in files, plus a second DiskFileBean list,
 * hierarchy. Both stay null until set.
 */
package com.evrovan.xiaop_android.business.ndisk.model.bean;

import java.util.List;

/**
 * Description:
 *
 * JSON bean for DirContent
 */
public final class DiskDirContentBean {

    private List<DiskFileBean>    files;
    private List<DiskFileBean>    hierarchy;

    public DiskDirContentBean() {
        super();
    }

    public List<DiskFileBean> getFiles() {
        return files;
    }

    public void setFiles(List<DiskFileBean> files) {
        this.files = files;
    }

    public List<DiskFileBean> getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(List<DiskFileBean> hierarchy) {
        this.hierarchy = hierarchy;
    }
}
