package com.evrovan.xiaop_android.business.magicbox.bean;

/**
 * 扫一扫结果, 以JSON交给网页: 是否取消, 内容, 码的类型
 */
public class ScanResultBean {
    private boolean cancel;
    private String content;
    private String type;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
