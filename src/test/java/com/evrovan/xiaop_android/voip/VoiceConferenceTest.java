package com.evrovan.xiaop_android.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;
import com.evrovan.xiaop_android.voip.linphone.activity.CallConfActivity;
import com.google.gson.JsonObject;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;

/**
 * A voice conference started from the group chat t-20001 (its keyboard's + panel, the voice
 * conference cell): the server gives a room, the app dials it (the SIP stand-in's conference bridge
 * answers), shows the conference page, and invites the group with a chat message (tp 31); lina joins
 * the same room from her phone, the member sync message (tp 726) brings her onto the page, and
 * 退出会议 ends the app's call.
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ConversationFragment chat = ChatMessageTest.openChat(new Topic("t-20001", "移动组讨论"));
        AppTesting.tap(chat.ekBar.getBtnMultimedia());
        ChatMessageTest.touch(AppTesting.findText(chat.ekBar, ModuleConfigUtils.getModuleDefaultName("voipconf")));

        CallConfActivity page = VoipCallTest.callScreen(CallConfActivity.class);
        AppTesting.await("in the conference", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isCallInState();
        });
        AppTesting.await("group invited", () -> !invites(server).isEmpty());
        assertEquals("zhangwei", invites(server).get(0).get("fr").getAsString());

        SipPeer lina = new SipPeer("81002");
        lina.core.inviteAddress(lina.core.interpretUrl(VoipVars.callConfRoom.rid));
        AppTesting.await("lina in the room", () -> lina.saw(Call.State.StreamsRunning));
        AppTesting.await("lina on the conference page", () -> AppTesting.findText(page.findViewById(R.id.memberViewPager), "李娜") != null);

        VoipCallTest.tapOnCallScreen(page.findViewById(R.id.exitBtn));
        AppTesting.await("the app left the room", () -> {
            LinphoneManager.getCore().iterate();
            return VoipVars.isIdleState();
        });
    }

    private static List<JsonObject> invites(StandInServer server) {
        List<JsonObject> all = server.store.findAll("messages", "sid", "t-20001");
        all.removeIf(m -> m.get("tp").getAsInt() != 31);
        return all;
    }
}
