package com.evrovan.xiaop_android.redpackage.event;

/**
 * Posted by the web page of a packet to the open-packet screen: status 3 closes it, any other
 * status hides its content.
 */
public class CloseRedpackageDialogEvent {
    private final int status;

    public CloseRedpackageDialogEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
