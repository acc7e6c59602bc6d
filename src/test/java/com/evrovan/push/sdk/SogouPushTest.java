package com.evrovan.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.push.sdk.model.RegisterInfo;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.business.voip.activity.CallWaitActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.voip.OldSipStackTest;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.push.PushReceiver;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.testing.StandInLogin;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.f;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.Receiver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import standin.server.MediaEndpoints;

/**
 * Push as the app starts it (XiaopApp.onCreate calls onApplicationCreate, MainActivity
 * startPush); results reach the manifest's PushReceiver as the SDK's broadcasts. The server pushes
 * through the channel: a message while the app's connection is away as the vendor's notification,
 * an old-stack call while its SIP phone is away as a tp 15 pass-through that wakes the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class SogouPushTest {

    private Intent lastPushBroadcast(int command) {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.evrovan.push.broadcast".equals(i.getAction()) && i.getIntExtra("com.evrovan.push.sdk.command", 0) == command) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void phoneWithoutVendorPushIsReportedUnsupported() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(SogouPush.isSupportPush(app));
        PushReceiver.pushNotSupportNotifyAble = true;

        assertFalse(SogouPush.startPush());
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(lastPushBroadcast(10));
        assertFalse(PushReceiver.pushNotSupportNotifyAble);
    }

    @Test
    public void xiaomiPhoneRegistersWithTheServerAndGetsPassThroughMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Xiaomi");
        StandInLogin.logIn("zhangwei");
        assertTrue(SogouPush.isSupportPush(app));

        assertTrue(SogouPush.startPush(true));
        shadowOf(Looper.getMainLooper()).idle();

        Intent registered = lastPushBroadcast(9);
        assertNotNull(registered);
        RegisterInfo info = (RegisterInfo) registered.getSerializableExtra("register_info");
        assertEquals("xiaomi", info.channel);
        assertEquals(f.n(app), info.registerId);
        JsonObject channel = null;
        for (int i = 0; i < 100 && (channel == null || !info.registerId.equals(channel.get("token").getAsString())); i++) {
            channel = StandIn.server().store.find("pushChannels", "uid", "zhangwei");
            Thread.sleep(50);
        }
        assertNotNull(channel);
        assertEquals(info.registerId, channel.get("token").getAsString());

        assertTrue(f.deliver(app, "{\"extra\":{\"tp\":3,\"sid\":\"e-1\"}}", true, Collections.<String, String>emptyMap()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent message = lastPushBroadcast(4);
        assertEquals("{\"tp\":3,\"sid\":\"e-1\"}", message.getStringExtra("content"));
        assertEquals("xiaomi", message.getStringExtra("channel"));
        SogouPush.stopPush();
    }

    @Test
    public void oppoPhoneRegistersWithTheAppsKeys() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        StandInLogin.logIn("lina");
        assertTrue(SogouPush.startPush(true));
        JsonObject channel = null;
        for (int i = 0; i < 100 && channel == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            channel = StandIn.server().store.find("pushChannels", "uid", "lina");
            Thread.sleep(50);
        }
        assertNotNull("the vendor took the app's key and secret", channel);
        assertEquals("oppo", channel.get("channel").getAsString());
    }

    /** zhangwei signed in on a Xiaomi phone: the main screen starts push, and the channel reaches the server. */
    private static void onXiaomiPhone() {
        ShadowBuild.setManufacturer("Xiaomi");
        AppTesting.startMain("zhangwei");
        AppTesting.await("channel on the server", () -> StandIn.server().store.find("pushChannels", "uid", "zhangwei") != null);
    }

    @Test
    public void aMessageWrittenWhileTheAppIsAwayShowsTheVendorsNotificationWhoseTapOpensTheChat() throws Exception {
        onXiaomiPhone();
        Topic topic = AppTesting.chatWith("lina", "李娜");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        MQTTHelperV2.getInstance().stop();
        lina.say(topic.getSid(), "李娜", "明天九点见");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        AppTesting.await("the vendor's notification", () -> notifications.size() == 1);
        notifications.getAllNotifications().get(0).contentIntent.send();
        AppTesting.launch(MainActivity.class);
        assertEquals(topic.getSid(), AppTesting.top(AppTesting.launch(ChatActivity.class), ConversationFragment.class).mTopic.getSid());
        lina.close();
    }

    @Test
    public void anOldStackCallToTheAppWithItsSipPhoneAwayWakesItThroughThePassThrough() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        OldSipStackTest.signIn();
        AppTesting.await("channel on the server", () -> StandIn.server().store.find("pushChannels", "uid", "zhangwei") != null);
        // the app's pages are gone: its SIP phone leaves the server, the app is in the background
        VoipManager.getInstance().stop();
        AppEnvVars.setBackground(true);
        OldSipStackTest.Colleague lina = new OldSipStackTest.Colleague("81002", MediaEndpoints.VOIP_PORT);
        lina.core.inviteAddress(lina.core.interpretUrl("81001"));
        CallWaitActivity wait = OldSipStackTest.launchCallPage(CallWaitActivity.class);
        AppTesting.tap(wait.findViewById(R.id.acceptBtn));
        AppTesting.await("in the call on both sides", () -> lina.saw(org.linphone.core.Call.State.StreamsRunning)
                && Receiver.ccCall.getState() == org.obvelia.sipua.phone.Call.State.ACTIVE);
        AppEnvVars.setBackground(false);
    }

    /** The app's exit: the channel goes, so the next test's phone gets its own. */
    @After
    public void release() {
        SogouPush.onApplicationDestory();
    }
}
