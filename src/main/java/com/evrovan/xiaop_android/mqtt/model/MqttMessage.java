/*
 * Serializable holder pairing a topic with a Paho message, plus two flags. One flag excludes the
 * message from unread counting; the other marks it as injected from outside. Setters return this
 * for chaining, and isLegal requires a non-empty topic and a non-null message.
 */
package com.evrovan.xiaop_android.mqtt.model;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.message.model.MessageHeaderBean;

import java.io.Serializable;

/**
 * holds topic and mqttMessage.
 */
public class MqttMessage implements Serializable{
    public String topic;
    public org.eclipse.paho.client.mqttv3.MqttMessage message;
    public boolean isReaded;//是否忽略未读消息统计
    public boolean isOutInject;//是否是外部注入的消息

    public MqttMessage() {
    }

    public MqttMessage(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
        // isReaded defaults to false.
        this(topic, message, false);
    }

    public MqttMessage(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message, boolean isReaded) {
        this.topic = topic;
        this.message = message;
        this.isReaded = isReaded;
    }

    /**
     * copy topic and mqttMessage from the param, and mark as readed
     */
    public MqttMessage copy(MessageHeaderBean messageHeaderBean) {
        // A null bean leaves the object unchanged. Otherwise topic becomes the header's sid and
        // the payload is msg encoded in the platform default charset. isOutInject is left as it
        // was.
        if(messageHeaderBean != null){
            topic = messageHeaderBean.sid;
            isReaded = true;
            message = new org.eclipse.paho.client.mqttv3.MqttMessage(messageHeaderBean.msg.getBytes());
        }
        return this;
    }

    public boolean isLegal() {
        return !TextUtils.isEmpty(topic) && message != null;
    }

    public MqttMessage setReaded(boolean readed) {
        isReaded = readed;
        return this;
    }

    public MqttMessage setOutInject(boolean outInject) {
        isOutInject = outInject;
        return this;
    }
}
