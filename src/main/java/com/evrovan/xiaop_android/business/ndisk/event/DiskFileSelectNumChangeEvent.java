/*
 * Describes the current selection as a list of disk files plus a separate total count, and answers
 * questions about it. Every check walks the list and stops at the first match. A null or empty
 * list counts as size 0, so every has check returns false for it and isSameDisk returns true.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.ndisk.model.bean.DiskFileBean;

import java.util.List;

/**
 * <p>描述：文件选择数量改变通知</p>
 */

public final class DiskFileSelectNumChangeEvent {

    private List<DiskFileBean> diskFiles;
    /**
     * Set by the caller and never derived from the list, so it can differ from getSize.
     */
    private int totalNum;

    public DiskFileSelectNumChangeEvent() {

    }

    public DiskFileSelectNumChangeEvent(List<DiskFileBean> diskFiles, int totalNum) {
        this.diskFiles = diskFiles;
        this.totalNum = totalNum;
    }

    public List<DiskFileBean> getDiskFiles() {
        return diskFiles;
    }

    public void setDiskFiles(List<DiskFileBean> diskFiles) {
        this.diskFiles = diskFiles;
    }

    public boolean isEmpty() {
        return getSize() == 0;
    }

    public int getSize() {
        return diskFiles == null ? 0 : diskFiles.size();
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * True as soon as one entry is not a file, that is, a folder.
     */
    public boolean hasFolder() {
        boolean hasFolder = false;
        if (!isEmpty()) {
            for (DiskFileBean diskFile : diskFiles) {
                if (!diskFile.isFile()) {
                    hasFolder = true;
                    break;
                }
            }
        }
        return hasFolder;
    }

    public boolean hasFile() {
        boolean hasFile = false;
        if (!isEmpty()) {
            for (DiskFileBean diskFile : diskFiles) {
                if (diskFile.isFile()) {
                    hasFile = true;
                    break;
                }
            }
        }
        return hasFile;
    }

    /**
     * The hasNo checks report whether at least one entry lacks that permission, not whether all
     * do. Example: three files where only the second lacks read permission make hasNoReadFile
     * true.
     */
    public boolean hasNoReadFile() {
        boolean hasNoReadFile = false;
        if (!isEmpty()) {
            for (DiskFileBean diskFile : diskFiles) {
                if (!diskFile.hasReadPermission()) {
                    hasNoReadFile = true;
                    break;
                }
            }
        }
        return hasNoReadFile;
    }

    public boolean hasNoShareFile() {
        boolean hasNoShareFile = false;
        if (!isEmpty()) {
            for (DiskFileBean diskFile : diskFiles) {
                if (!diskFile.hasSharePermission()) {
                    hasNoShareFile = true;
                    break;
                }
            }
        }
        return hasNoShareFile;
    }

    public boolean hasNoCreateFile() {
        boolean hasNoCreateFile = false;
        if (!isEmpty()) {
            for (DiskFileBean diskFile : diskFiles) {
                if (!diskFile.hasCreatePermission()) {
                    hasNoCreateFile = true;
                    break;
                }
            }
        }
        return hasNoCreateFile;
    }

    public boolean hasNoModifyFile() {
        boolean hasNoModifyFile = false;
        if (!isEmpty()) {
            for (DiskFileBean diskFile : diskFiles) {
                if (!diskFile.hasModifyPermission()) {
                    hasNoModifyFile = true;
                    break;
                }
            }
        }
        return hasNoModifyFile;
    }

    /**
     * True with fewer than two entries; otherwise each later entry's vtype and vid are compared
     * with the first entry's, stopping at the first difference.
     */
    public boolean isSameDisk() {
        boolean isSameDisk = true;
        if (getSize() > 1) {
            DiskFileBean firstDiskFile = null;
            for (DiskFileBean diskFile : diskFiles) {
                if (firstDiskFile == null) {
                    firstDiskFile = diskFile;
                } else {
                    // TextUtils.equals treats two null vids as equal. Example: vids a, a, b with
                    // the same vtype give false at the third entry.
                    if (firstDiskFile.vtype != diskFile.vtype || !TextUtils.equals(firstDiskFile.vid, diskFile.vid)) {
                        isSameDisk = false;
                        break;
                    }
                }
            }
        }
        return isSameDisk;
    }

}
