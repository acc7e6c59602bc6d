/*
 * Event carrying the FileInfoBean of a tapped file-list item; the no-arg constructor leaves it
 * null.
 */
package com.evrovan.xiaop_android.file.event;

import com.evrovan.xiaop_android.file.model.bean.FileInfoBean;

/**
 * 文件列表点击事件
 */
public class FileClickEvent {
    public FileInfoBean fileInfo;

    public FileClickEvent() {
    }

    public FileClickEvent(FileInfoBean fileInfo) {
        this.fileInfo = fileInfo;
    }
}
