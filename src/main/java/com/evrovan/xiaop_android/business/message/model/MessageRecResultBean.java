/*
 * Result of handling one received message: flags for ack, offline sync and outside injection, plus
 * the source message and topic. The one-argument constructor sets only the injection flag.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

public class MessageRecResultBean {
    public boolean isAck; //是否ack消息
    public boolean isOfflineMsg; //是消息同步
    public Message tempMessage;//source 消息
    public Topic topic;//ack消息和普通消息
    public boolean isOutInject;//是否外部注入的消息

    public MessageRecResultBean() {
    }

    public MessageRecResultBean(boolean isOutInject) {
        this.isOutInject = isOutInject;
    }
}
