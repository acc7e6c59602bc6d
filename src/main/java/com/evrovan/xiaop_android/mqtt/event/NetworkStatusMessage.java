/*
 * Event payload telling whether a network is available and giving its type as a string, both in
 * public fields.
 */
package com.evrovan.xiaop_android.mqtt.event;

public class NetworkStatusMessage {
    public boolean hasNetwork;
    public String networkType;

    public NetworkStatusMessage() {
    }

    public NetworkStatusMessage(boolean hasNetwork, String networkType) {
        this.hasNetwork = hasNetwork;
        this.networkType = networkType;
    }
}
