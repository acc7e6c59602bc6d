/*
 * Event for entering or leaving multi-select on chat images and videos, carrying a message type
 * code.
 */
package com.evrovan.xiaop_android.chat.event;

public class ChatImgVideoMoreEvent {
    public boolean isEnter;//是否进入多选状态

    public int mediaFileType;//消息类型

    public ChatImgVideoMoreEvent(boolean isEnter, int mediaFileType) {
        this.isEnter = isEnter;
        this.mediaFileType = mediaFileType;
    }

    /**
     * Tests mediaFileType against the literal codes 1, 2 and 3 in turn.
     */
    public boolean isNormalFileType() {
        return this.mediaFileType == 1;
    }

    public boolean isMediaType() {
        return this.mediaFileType == 2;
    }

    public boolean isVoiceType() {
        return this.mediaFileType == 3;
    }
}
