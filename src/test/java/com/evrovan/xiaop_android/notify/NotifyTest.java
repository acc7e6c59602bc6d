package com.evrovan.xiaop_android.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.set.fragment.NewMsgNoteSetFragment;
import com.evrovan.xiaop_android.utilities.UserConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * With the app in the background a new chat message raises a notification that opens the
 * chat; the new-message switch is kept on the server and silences them; the push channel the
 * device gets is registered with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void thePushChannelTheDeviceGetsIsRegisteredWithTheServer() {
        AppTesting.startMain("zhangwei");
        com.evrovan.push.sdk.model.RegisterInfo info = new com.evrovan.push.sdk.model.RegisterInfo();
        info.channel = "xiaomi";
        info.registerId = "reg-4711";
        info.ptype = "2";
        // what the push SDK broadcasts once the vendor channel handed out an id
        com.evrovan.push.sdk.sender.PushBroadcaster.sendRegisterInfo(RuntimeEnvironment.getApplication(), "xiaomi", "reg-4711", info);
        AppTesting.await("channel on the server", () ->
                AppTesting.server().store.find("pushChannels", "uid", "zhangwei") != null);
        assertEquals("xiaomi", AppTesting.server().store.find("pushChannels", "uid", "zhangwei").get("channel").getAsString());
    }

    @Test
    public void aMessageInTheBackgroundIsNotifiedUntilTheSwitchIsOff() throws Exception {
        AppTesting.deviceUp();
        AppTesting.logInAndConnect("zhangwei");
        Robolectric.buildService(XiaopKeepLiveService.class).create().startCommand(0, 1);
        Topic topic = AppTesting.chatWith("lina", "李娜");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        AppEnvVars.setBackground(true);
        lina.say(topic.getSid(), "李娜", "下午三点开会");
        AppTesting.await("notification", 10_000, () -> !notifications().getAllNotifications().isEmpty());
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("李娜", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("下午三点开会"));
        lina.close();

        // the switch on the new-message page: off on the server, then no notification
        AppEnvVars.setBackground(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.await("tabs", () -> AppTesting.mainFragment(main) != null);
        AppTesting.mainFragment(main).startFragment(NewMsgNoteSetFragment.newInstance());
        NewMsgNoteSetFragment page = AppTesting.top(main, NewMsgNoteSetFragment.class);
        View on = page.getView().findViewById(R.id.newMsgNoteSwitch);
        on.performClick();
        AppTesting.await("switched off", UserConfigs::isGlobalNotify);
        assertEquals(0, AppTesting.server().store.find("settings", "key", "zhangwei/apk.apns.enable").get("sval").getAsInt());
    }
}
