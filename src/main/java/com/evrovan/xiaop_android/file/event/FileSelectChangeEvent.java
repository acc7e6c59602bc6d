/*
 * Event reporting one file whose selection changed and its new selected state; the no-arg
 * constructor leaves fileInfo null.
 */
package com.evrovan.xiaop_android.file.event;

import com.evrovan.xiaop_android.file.model.bean.FileInfoBean;

/**
 * 文件列表中选中文件发生变更时触发的事件
 */
public final class FileSelectChangeEvent {
    //消息内容：哪个文件更新了、更新为什么样（选中还是非选中）
    public FileInfoBean fileInfo;
    public boolean isSelected;

    public FileSelectChangeEvent() {

    }

    public FileSelectChangeEvent(FileInfoBean fileInfo, boolean isSelected) {
        this.fileInfo = fileInfo;
        this.isSelected = isSelected;
    }
}
