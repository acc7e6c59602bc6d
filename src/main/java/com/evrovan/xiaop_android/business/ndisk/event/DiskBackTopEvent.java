/*
 * Empty marker event with no data; only its type carries meaning.
 */
package com.evrovan.xiaop_android.business.ndisk.event;

/**
 * <p>描述：文件返回顶部事件</p>
 */

public final class DiskBackTopEvent {

    public DiskBackTopEvent() {

    }
}
