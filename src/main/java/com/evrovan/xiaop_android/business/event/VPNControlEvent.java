/*
 * Command event whose action asks for stop (0) or start (1); any other code satisfies neither
 * check.
 */
package com.evrovan.xiaop_android.business.event;

public class VPNControlEvent {
    public int action; // 0 stop, 1 start,

    public VPNControlEvent(int action) {
        this.action = action;
    }

    public boolean isDisconnect() {
        return action == 0;
    }

    public boolean isConnect() {
        return action == 1;
    }
}
