package com.evrovan.xiaop_android.business.ndisk.event;

/**
 * <p>描述：网盘卷列表读取完毕（成功或失败）的通知</p>
 */

public final class DiskLoadedEvent {

    private final boolean isSuccess;

    public DiskLoadedEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
