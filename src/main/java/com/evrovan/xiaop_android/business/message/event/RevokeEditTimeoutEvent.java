/*
 * Carries the Message whose edit ran out of time; the field is public and is not checked for null.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * 撤回消息编辑超时事件
 */
public class RevokeEditTimeoutEvent {

    public RevokeEditTimeoutEvent(Message messageEntity) {
        this.messageEntity = messageEntity;
    }

    /**
     * 需要编辑的内容
     */
    public Message messageEntity;
}
