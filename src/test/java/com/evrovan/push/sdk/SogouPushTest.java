package com.evrovan.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrovan.push.sdk.model.RegisterInfo;
import com.evrovan.xiaop_android.push.PushReceiver;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.testing.StandInLogin;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.f;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

/**
 * Job 2: push as the app starts it (XiaopApp.onCreate calls onApplicationCreate, MainActivity
 * startPush); results reach the manifest's PushReceiver as the SDK's broadcasts.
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
        for (int i = 0; i < 100 && channel == null; i++) {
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

    /** The app's exit: the channel goes, so the next test's phone gets its own. */
    @After
    public void release() {
        SogouPush.onApplicationDestory();
    }
}
