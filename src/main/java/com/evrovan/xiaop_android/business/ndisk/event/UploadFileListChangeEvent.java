/*
 * Carries a list of strings in a public field; isEmpty treats a null list and an empty list alike.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

import java.util.List;

public class UploadFileListChangeEvent {


    public List<String> uploadFiles;

    public UploadFileListChangeEvent() {

    }

    public UploadFileListChangeEvent(List<String> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public boolean isEmpty() {
        return uploadFiles == null || uploadFiles.size() == 0;
    }
}
