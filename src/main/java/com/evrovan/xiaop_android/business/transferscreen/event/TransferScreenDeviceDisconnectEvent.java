/*
 * Event object carrying the TransferScreenStateInfo of a disconnected screen device; with the
 * no-argument constructor, screenInfo stays null.
 */
package com.evrovan.xiaop_android.business.transferscreen.event;

import com.evrovan.xiaop_android.business.transferscreen.model.bean.TransferScreenStateInfo;

public class TransferScreenDeviceDisconnectEvent {

    public TransferScreenStateInfo screenInfo;

    public TransferScreenDeviceDisconnectEvent(){

    }

    public TransferScreenDeviceDisconnectEvent(TransferScreenStateInfo screenInfo){
        this.screenInfo = screenInfo;
    }
}
