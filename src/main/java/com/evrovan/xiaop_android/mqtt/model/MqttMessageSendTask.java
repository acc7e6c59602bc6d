/*
 * Mutable record for one outgoing publish: topic sid, text payload, the offlineKey the sender
 * matches acks against, the client it was last bound to, the last send time and a three-value
 * state. The Paho message is built once in the constructor with QoS 0, so each resend publishes
 * that same object. A null or empty msgContent leaves mqttMessage null.
 */
package com.evrovan.xiaop_android.mqtt.model;

import android.text.TextUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * 通过MQTTHelper发送的消息要保持都用同一个MqttMessage对象
 */
public class MqttMessageSendTask {

    private static final int MQTT_SENDMSG_QOS = 0;//0最多一次,1至少一次,2准确一次


    public Object offlineKey;//最重要参数
    public org.eclipse.paho.client.mqttv3.MqttMessage mqttMessage;
    public String sid;
    public String msgContent;
    /**
     * Uptime in ms, set by the sender just before each publish.
     */
    public long lastSendTime;
    /**
     * isNeedSend is true for any value other than 1 and -1, so resetting to 0 makes the task
     * sendable again.
     */
    public int state = 0;//0未发送,1成功,-1失败
    public MqttClient mqttClient;

    public MqttMessageSendTask(String sid, String msgContent, Object offlineKey, MqttClient mqttClient) {
        this.sid = sid;
        this.msgContent = msgContent;
        this.offlineKey = offlineKey;
        this.mqttClient = mqttClient;

        if(!TextUtils.isEmpty(msgContent)){
            // getBytes() encodes with the platform default charset.
            mqttMessage = new org.eclipse.paho.client.mqttv3.MqttMessage(msgContent.getBytes());
            mqttMessage.setQos(MQTT_SENDMSG_QOS);
        }
    }

    public boolean isNeedSend(){
        return state!=1 && state != -1;
    }

    public void setSendResult(boolean result){
        state  = result ? 1 : -1;
    }

    public boolean isSendSuccess(){
        return state == 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MqttMessageSendTask#").append(hashCode());
        sb.append("[sid=").append(sid);
        sb.append(",msgContent=").append(msgContent);
        sb.append(",state=").append(state);
        sb.append(",offlineKey=").append(offlineKey).append("]");
        return sb.toString();
    }
}
