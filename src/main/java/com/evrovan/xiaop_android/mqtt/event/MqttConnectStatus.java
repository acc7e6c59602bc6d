/*
 * Event payload carrying one MQTTHelperV2.ConnectStatus value through a getter and setter; the
 * value is null until it is set.
 */
package com.evrovan.xiaop_android.mqtt.event;

import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;

public class MqttConnectStatus {
    private MQTTHelperV2.ConnectStatus connectStatus;

    public MQTTHelperV2.ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(MQTTHelperV2.ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
    }
}
