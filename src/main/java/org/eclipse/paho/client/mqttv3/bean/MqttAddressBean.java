/*
 * Holds one MQTT broker address as public url, protocol and port fields, with a check for whether
 * the protocol is SSL.
 */
package org.eclipse.paho.client.mqttv3.bean;

/**
 * Mqtt 地址信息实体
 */
public class MqttAddressBean {
    public String url;//URL地址
    public String protocol;//协议
    public int port;//端口号

    public MqttAddressBean() {
    }

    public MqttAddressBean(String url, String protocol, int port) {
        this.url = url;
        this.protocol = protocol;
        this.port = port;
    }

    public boolean isSsl() {
        // The match ignores case, so "SSL" counts as well, and a null protocol gives false instead
        // of throwing.
        return (protocol != null && protocol.toLowerCase().equals("ssl"));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MqttAddressBean#").append(hashCode());
        sb.append("[url=").append(url);
        sb.append(",protocol=").append(protocol);
        sb.append(",port=").append(port).append("]");
        return sb.toString();
    }

}
