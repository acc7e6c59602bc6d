/*
 * Reports a status code: 0 disconnected, 1 connected, 2 connecting. Any other value makes all
 * three checks false.
 */
package com.evrovan.xiaop_android.business.event;

public class VPNStatusChangedEvent {

    public int status;

    public VPNStatusChangedEvent(int status) {
        this.status = status;
    }

    public boolean isDisconnect() {
        return status == 0;
    }

    public boolean isConnected() {
        return status == 1;
    }

    public boolean isConnecting() {
        return status == 2;
    }

}
