/*
 * Event describing a tap on a file, media or voice item in the chat screen. It holds the message
 * id, the item position, the position within an optional media parameter list, and a type code
 * that the is...Type helpers check against ChatConstants.
 */
package com.evrovan.xiaop_android.chat.event;

import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;

import java.util.List;

/**
 * Function: 定义会话界面文件/视频点击Event时间<br>
 */
public final class ChatFileClickEvent {

    public int fileType = 1; //点击的文件类型

    public long messageID; //点击的消息id
    public int position; //点击的item位置

    public int mediaPosition; //媒体文件列表选中文件Position，MediaOperateParams列表中的位置

    public List<MediaOperateParams> mediaParamsList;

    public ChatFileClickEvent() {
    }

    /**
     * Leaves fileType at its default of 1 and uses the same position as the media position.
     */
    public ChatFileClickEvent(long messageID, int position) {
        this.messageID = messageID;
        this.position = position;
        this.mediaPosition = position;
    }

    public ChatFileClickEvent(long messageID, int mediaPosition, int fileType) {
        this.messageID = messageID;
        this.position = mediaPosition;
        this.mediaPosition = mediaPosition;
        this.fileType = fileType;
    }

    /**
     * @description: 媒体文件操作父类列表为空
     */
    public boolean isEmptyMediaList() {
        // True for a null list as well as an empty one.
        return mediaParamsList == null || mediaParamsList.size() == 0;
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
