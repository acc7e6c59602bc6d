/*
 * Carries one public content string, set through the only constructor.
 */
package com.evrovan.xiaop_android.business.message.event;

/**
 * 编辑撤回消息事件
 */

public class RevokeEditEvent {
    public RevokeEditEvent(String content) {
        this.content = content;
    }

    public String content;
}
