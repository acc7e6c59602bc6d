/*
 * Behavior event for a conference invite; besides what the base class records from the product ID
 * and action, it adds the room's ID and code as event attributes.
 */
package com.evrovan.xiaop_android.uba.model;

import com.evrovan.xiaop_android.voip.bean.CallConfRoomBean;

public class VoipConfInviteBehavior extends ModuleEnterBehavior {
    public CallConfRoomBean roomInfo;


    public VoipConfInviteBehavior(CallConfRoomBean roomInfo , String productID ,String action) {
        super(productID, action);
        this.roomInfo = roomInfo;
    }

    @Override
    protected void fillOtherAttr(PlusEventAttr plusEventAttr) {
        // With no room the event gets no room attributes and carries only what the base class
        // fills.
        if(roomInfo != null) {
            plusEventAttr.attribs.put("roomID", roomInfo.rid);
            plusEventAttr.attribs.put("roomCode", roomInfo.code);
        }
    }
}
