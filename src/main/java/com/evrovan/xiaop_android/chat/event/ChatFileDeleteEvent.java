/*
 * Event for deleting chat messages from the file, media or voice views, holding a type code and a
 * growing array of message ids. The builders return this so ids can be chained in, and
 * hasMessageID lets a receiver test membership.
 */
package com.evrovan.xiaop_android.chat.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.chat.ChatConstants;

import java.util.List;

/**
 * Function: 会话界面"我的文件/我的媒体文件/我的语音"删除操作Event<br>
 */
public final class ChatFileDeleteEvent {

    public long[] messageIDs; //点击的消息idList

    public int fileType; //点击的文件类型 当前是否是"我的文件/我的媒体文件/我的语音"视图

    public ChatFileDeleteEvent() {
    }

    public ChatFileDeleteEvent(int fileType) {
        this.fileType = fileType;
    }

    public ChatFileDeleteEvent(int fileType, long[] msgIDs) {
        this.fileType = fileType;
        this.messageIDs = msgIDs;
    }

    /**
     * Grows the array by one on each call, copying the old contents; e.g. [5, 7] plus 9 becomes
     * [5, 7, 9]. Duplicates are kept, and adding n ids costs O(n²) copies.
     */
    public ChatFileDeleteEvent addMessageID(long messageID) {
        if (messageIDs == null) {
            messageIDs = new long[1];
        } else {
            long[] temp = new long[messageIDs.length + 1];
            System.arraycopy(messageIDs, 0, temp, 0, messageIDs.length);
            messageIDs = temp;
        }
        messageIDs[messageIDs.length - 1] = messageID;
        return this;
    }

    /**
     * A null message adds nothing, which also covers null entries inside the list given to
     * addMessageIDs.
     */
    public ChatFileDeleteEvent addMessageID(Message message) {
        if (message != null) {
            addMessageID(message.getId());
        }
        return this;
    }

    public ChatFileDeleteEvent addMessageIDs(List<Message> messages) {
        if (messages != null) {
            for (Message m : messages) {
                addMessageID(m);
            }
        }
        return this;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this event.
     */
    public long[] getMessageIDs() {
        return messageIDs;
    }

    public void setMessageIDs(long[] messageIDs) {
        this.messageIDs = messageIDs;
    }

    /**
     * Linear scan; returns false when no ids have been added.
     */
    public boolean hasMessageID(long sid) {
        boolean include = false;
        if (messageIDs != null) {
            for (long tempSid : messageIDs) {
                if(tempSid == sid){
                    include = true;
                    break;
                }
            }
        }
        return include;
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
