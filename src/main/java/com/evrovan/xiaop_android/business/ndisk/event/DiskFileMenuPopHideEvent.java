package com.evrovan.xiaop_android.business.ndisk.event;

/**
 * <p>描述：文件长按菜单弹出（true）或收起（false）的通知，弹出时列表禁止滚动</p>
 */

public final class DiskFileMenuPopHideEvent {

    private final boolean isShow;

    public DiskFileMenuPopHideEvent(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean isShow() {
        return isShow;
    }
}
