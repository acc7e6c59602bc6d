package com.evrovan.xiaop_android.voip;

import static org.junit.Assert.assertEquals;

import com.evrovan.xiaop_android.media.MediaTesting;
import com.evrovan.xiaop_android.business.ShellTesting;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.bean.CallConfRoomBean;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;
import com.evrovan.xiaop_android.voip.linphone.activity.CallConfActivity;
import com.evrovan.xiaop_android.voip.linphone.service.LinphoneService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;

import com.evrovan.xiaop_android.business.background_service.MessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import standin.server.StandInServer;

/**
 * Job 2: a voice conference created for the group chat t-20001: the server gives a room, the app
 * dials it (the SIP stand-in's conference bridge answers), shows the conference page, and invites
 * the group with a chat message (tp 31); lina joins the same room from her phone.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceConferenceTest {

    private org.robolectric.android.controller.ServiceController<MessageService> messages;

    @org.junit.After
    public void disconnect() {
        if (messages != null) {
            messages.destroy();
        }
    }

    @Before
    public void soundsPlay() {
        // the call screens' tones (raw resources) are media the host player accepts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void endCallsAndCore() {
        if (LinphoneContext.isReady()) {
            LinphoneContext.get().destroy();
        }
        VoipVars.setIdleState();
    }

    @Test
    public void roomCreatedForTheGroupIsJoinedAndTheGroupInvited() {
        StandInServer server = WorkScreens.server();
        MediaTesting.startMain("zhangwei");
        messages = MediaTesting.connectMqtt();
        MediaTesting.await("SIP server from the VoIP config", () -> XiaopSharedPreferencesHelper.getFfsServerDesc(null) != null);
        // the account is built from the signed-in user's number, stored once the user data arrives
        MediaTesting.await("my user stored", () ->
                com.evrovan.xiaop_android.business.model.dao.entity.User.getSingleUserByUid("zhangwei") != null);
        Robolectric.buildService(LinphoneService.class).create();
        MediaTesting.await("registered", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isRegistrationOK;
        });

        // what the group chat's "voice conference" button does (SimpleAppsGridView)
        CallConfRoomBean room = XiaopServiceWrapper.getDefault().createCallConfRoom("t-20001", "移动组周会", 0)
                .compose(XiaopServiceWrapper.<CallConfRoomBean>transform()).toBlocking().first();
        VoipVars.setCallConfParam(room, true);
        LinphoneManager.getCallManager().newOutgoingCall(room.rid, "");

        ShellTesting.started(CallConfActivity.class);
        MediaTesting.await("in the conference", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isCallInState();
        });
        MediaTesting.await("group invited", () -> !invites(server).isEmpty());
        assertEquals("zhangwei", invites(server).get(0).get("fr").getAsString());

        SipPeer lina = new SipPeer("81002");
        lina.core.inviteAddress(lina.core.interpretUrl(room.rid));
        MediaTesting.await("lina in the room", () -> lina.saw(Call.State.StreamsRunning));
        assertEquals(room.code, VoipVars.callConfRoom.code);
    }

    private static List<JsonObject> invites(StandInServer server) {
        List<JsonObject> all = server.store.findAll("messages", "sid", "t-20001");
        all.removeIf(m -> m.get("tp").getAsInt() != 31);
        return all;
    }
}
