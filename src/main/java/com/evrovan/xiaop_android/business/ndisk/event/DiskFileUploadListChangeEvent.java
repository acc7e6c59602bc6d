/*
 * Marker event without fields; subscribers act on its type alone.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

/**
 * <p>描述：上传文件列表改变事件</p>
 */

public final class DiskFileUploadListChangeEvent {

    public DiskFileUploadListChangeEvent() {

    }
}
