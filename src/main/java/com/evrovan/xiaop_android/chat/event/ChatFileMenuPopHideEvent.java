/*
 * Event telling listeners to show or hide the folding panel of extra actions for multi-selected
 * files. It carries a type code that the is...Type helpers test against ChatConstants.
 */
package com.evrovan.xiaop_android.chat.event;

import com.evrovan.xiaop_android.chat.ChatConstants;

/**
 * Function: 定义会话界面文件多选 更多操作折叠面板显示/关闭Event时间<br>
 */
public final class ChatFileMenuPopHideEvent {

    public boolean isShow; //折叠面板是否显示

    public int fileType; //文件类型

    /**
     * The no-argument form leaves the panel hidden and fileType at 0.
     */
    public ChatFileMenuPopHideEvent() {
    }

    public ChatFileMenuPopHideEvent(boolean isShow, int fileType) {
        this.isShow = isShow;
        this.fileType = fileType;
    }


    public boolean isNormalFileType() {
        return this.fileType == ChatConstants.CHAT_FILE_TYPE_FILES;
    }

    public boolean isMediaType() {
        return this.fileType == ChatConstants.CHAT_FILE_TYPE_MEDIA;
    }

    public boolean isVoiceType() {
        return this.fileType == ChatConstants.CHAT_FILE_TYPE_VOICE;
    }
}
