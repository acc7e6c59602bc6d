/*
 * Carries a numeric function type, an optional list of disk files and a flag for whether the
 * request came from a menu. Files can be supplied at construction or added afterwards, and
 * getDiskFile reads them by index without throwing.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：文件功能事件</p>
 */

public final class DiskFileFunctionEvent {

    private int functionType;//功能类型
    /**
     * Stays null until a file is added or a list is set, so readers must allow for null.
     */
    private List<DiskFileBean> diskFiles;//文件
    private boolean isFromMenu;//是否来自菜单

    public DiskFileFunctionEvent() {

    }

    public DiskFileFunctionEvent(int functionType) {
        this.functionType = functionType;
    }

    public DiskFileFunctionEvent(int functionType, boolean isFromMenu) {
        this.functionType = functionType;
        this.isFromMenu = isFromMenu;
    }

    public DiskFileFunctionEvent(int functionType, DiskFileBean diskFile) {
        this.functionType = functionType;
        // A null file leaves the list null.
        addDiskFile(diskFile);
    }

    public DiskFileFunctionEvent(int functionType, List<DiskFileBean> diskFiles) {
        this.functionType = functionType;
        // Keeps the caller's list object itself, so later addDiskFile calls append to that same
        // list.
        setDiskFiles(diskFiles);
    }

    /**
     * Null files are skipped; the list is created on the first non-null one.
     */
    public void addDiskFile(DiskFileBean diskFile) {
        if (diskFile != null) {
            if (this.diskFiles == null) {
                this.diskFiles = new ArrayList<>();
            }
            this.diskFiles.add(diskFile);
        }
    }

    public void addDiskFile(List<DiskFileBean> diskFiles) {
        if (diskFiles != null) {
            for (DiskFileBean diskFile : diskFiles) {
                addDiskFile(diskFile);
            }
        }
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public List<DiskFileBean> getDiskFiles() {
        return diskFiles;
    }

    public void setDiskFiles(List<DiskFileBean> diskFiles) {
        this.diskFiles = diskFiles;
    }

    public boolean isFromMenu() {
        return isFromMenu;
    }

    public void setFromMenu(boolean fromMenu) {
        isFromMenu = fromMenu;
    }

    /**
     * Returns null instead of throwing for a negative index, an index past the end, or a null
     * list. Example: with two files, position 2 gives null and position 1 gives the second.
     */
    public DiskFileBean getDiskFile(int position) {
        int size = diskFiles == null ? 0 : diskFiles.size();
        if (position < 0 || position >= size) {
            return null;
        } else {
            return diskFiles.get(position);
        }
    }

}
