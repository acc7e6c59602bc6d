package com.evrovan.xiaop_android.voip;

import static org.junit.Assert.assertEquals;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.voip.bean.CallConfRoomBean;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;
import com.evrovan.xiaop_android.voip.linphone.activity.CallConfActivity;
import com.google.gson.JsonObject;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/**
 * Job 2: a voice conference created for the group chat t-20001: the server gives a room, the app
 * dials it (the SIP stand-in's conference bridge answers), shows the conference page, and invites
 * the group with a chat message (tp 31); lina joins the same room from her phone, and the member sync
 * message (tp 726) brings her into the app's member list.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceConferenceTest {

    @After
    public void disconnectAndEndCalls() {
        VoipCallTest.endCalls();
    }

    @Test
    public void roomCreatedForTheGroupIsJoinedAndTheGroupInvited() {
        StandInServer server = AppTesting.server();
        AppTesting.soundsPlay();
        VoipCallTest.signInAndRegister();
        AppTesting.connectMqtt(false);

        // what the group chat's "voice conference" button does (SimpleAppsGridView)
        CallConfRoomBean room = XiaopServiceWrapper.getDefault().createCallConfRoom("t-20001", "移动组周会", 0)
                .compose(XiaopServiceWrapper.<CallConfRoomBean>transform()).toBlocking().first();
        VoipVars.setCallConfParam(room, true);
        LinphoneManager.getCallManager().newOutgoingCall(room.rid, "");

        AppTesting.started(CallConfActivity.class);
        AppTesting.await("in the conference", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isCallInState();
        });
        AppTesting.await("group invited", () -> !invites(server).isEmpty());
        assertEquals("zhangwei", invites(server).get(0).get("fr").getAsString());

        SipPeer lina = new SipPeer("81002");
        lina.core.inviteAddress(lina.core.interpretUrl(room.rid));
        AppTesting.await("lina in the room", () -> lina.saw(Call.State.StreamsRunning));
        assertEquals(room.code, VoipVars.callConfRoom.code);
        AppTesting.await("member sync names lina", () -> VoipVars.callConfRoom.members != null
                && VoipVars.callConfRoom.members.stream().anyMatch(m -> "lina".equals(m.uid)));
    }

    private static List<JsonObject> invites(StandInServer server) {
        List<JsonObject> all = server.store.findAll("messages", "sid", "t-20001");
        all.removeIf(m -> m.get("tp").getAsInt() != 31);
        return all;
    }
}
