/*
 * Records one navigation step: the file being shown, the child entries listed under it and the
 * absolute position of the first visible item, so a browse list can be rebuilt later. The browse
 * type is the only type defined, and it is the default. isStoreRoot tells whether the step points
 * at the storage root by comparing absolute paths, ignoring case.
 */
package com.evrovan.xiaop_android.file.model;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.xiaop_android.file.model.bean.FileInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来记录各种各样的操作， 比如说浏览器轨迹记录等
 */
public class FileOperateTrack {

    /**
     * 浏览类型的轨迹
     */
    public static final int TYPE_BROWSE = 1;

    public FileOperateTrack() {
    }

    public FileOperateTrack(FileInfoBean fileInfoBean) {
        this.fileInfo = fileInfoBean;
    }

    /**
     * 轨迹的类型
     */
    public int trackType = TYPE_BROWSE;
    /**
     * 文件数据信息
     */
    public FileInfoBean fileInfo;
    /**
     * 需要记录的浏览器的数据
     */
    public final List<FileInfoBean> subFileInfos = new ArrayList<>();
    /**
     * 第一个item的绝对位置
     */
    public int firstPosition = 0;

    public boolean isBrowseType() {
        return trackType == TYPE_BROWSE;
    }

    public boolean isStoreRoot() {
        // Returns false when fileInfo or its file is null, so callers need no null checks first.
        return fileInfo != null && fileInfo.file != null && fileInfo.file.getAbsolutePath().equalsIgnoreCase(FilePathUtils.getRootPath());
    }

}
