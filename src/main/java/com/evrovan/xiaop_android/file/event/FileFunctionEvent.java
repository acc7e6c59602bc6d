/*
 * Event pairing an int function type with the files it applies to, given either as a single file
 * wrapped into a one-element list or as a caller-supplied list.
 */
package com.evrovan.xiaop_android.file.event;

import com.evrovan.xiaop_android.file.model.bean.FileInfoBean;

import java.util.ArrayList;
import java.util.List;

public class FileFunctionEvent {
    public int functionType;
    private List<FileInfoBean> fileInfos;

    public FileFunctionEvent() {
    }

    public FileFunctionEvent(int functionType, FileInfoBean fileInfo) {
        this.functionType = functionType;
        // A null file leaves fileInfos null rather than an empty list.
        if (fileInfo != null) {
            fileInfos = new ArrayList<>();
            fileInfos.add(fileInfo);
        }
    }

    public FileFunctionEvent(int functionType, List<FileInfoBean> fileInfos) {
        this.functionType = functionType;
        this.fileInfos = fileInfos;
    }

    public List<FileInfoBean> getFileInfos() {
        return fileInfos;
    }

}
