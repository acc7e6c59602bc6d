package com.evrovan.xiaop_android.business.ndisk.event;

/**
 * <p>描述：上传方式选择完毕的通知。type 为 CloudDiskUploadChooseFragment.UPLOAD_TYPE_*，
 * tag 为发起选择的页面类名，只有该页面处理</p>
 */

public final class UploadFileEvent {

    private final int type;
    private final String tag;

    public UploadFileEvent(int type, String tag) {
        this.type = type;
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }
}
