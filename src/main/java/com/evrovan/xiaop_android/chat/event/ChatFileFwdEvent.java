/*
 * Event for forwarding one or more chat messages chosen in multi-select, holding a forward type
 * code and the selected message ids.
 */
package com.evrovan.xiaop_android.chat.event;

/**
 * Function: 定义会话界面文件多选Event时间<br>
 */
public final class ChatFileFwdEvent {

    /**
     * Stays 1 only with the no-argument constructor.
     */
    public int fwdType = 1; //点击的文件类型

    public long[] messageIDs;//多选列表的消息ids

    public ChatFileFwdEvent() {
    }

    public ChatFileFwdEvent(int fwdType) {
        this.fwdType = fwdType;
    }

    public ChatFileFwdEvent(int fwdType, long messageID) {
        this.fwdType = fwdType;
        this.messageIDs = new long[1];
        this.messageIDs[0] = messageID;
    }

    /**
     * Keeps the caller's array; addMessageID later swaps in a new, longer copy rather than writing
     * into it.
     */
    public ChatFileFwdEvent(int fwdType, long[] msgIDs) {
        this.fwdType = fwdType;
        this.messageIDs = msgIDs;
    }

    public void addMessageID(long messageID) {
        if (messageIDs == null) {
            messageIDs = new long[1];
        } else {
            long[] temp = new long[messageIDs.length + 1];
            System.arraycopy(messageIDs, 0, temp, 0, messageIDs.length);
            messageIDs = temp;
        }
        messageIDs[messageIDs.length - 1] = messageID;
    }

}
