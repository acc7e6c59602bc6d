package com.evrovan.xiaop_android.media;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the media part's tests share: waiting while the app's main looper and clock move on. */
public final class MediaTesting {
    private MediaTesting() {
    }

    /**
     * Starts the app's MQTT connection through MessageService, as MainActivity does, and waits
     * until it is up; like MainActivity's periodic service check, the start is repeated while the
     * connection isn't there (the broker address is fetched at most every 5 s of uptime).
     */
    public static org.robolectric.android.controller.ServiceController<com.evrovan.xiaop_android.business.background_service.MessageService> connectMqtt() {
        // the MQTT client is a process-wide singleton: a connection left by an earlier test is closed first
        com.evrovan.xiaop_android.mqtt.MQTTHelperV2.getInstance().stop();
        org.robolectric.android.controller.ServiceController<com.evrovan.xiaop_android.business.background_service.MessageService> service =
                org.robolectric.Robolectric.buildService(com.evrovan.xiaop_android.business.background_service.MessageService.class,
                        new android.content.Intent().putExtra("offline", false)).create();
        for (int attempt = 1; ; attempt++) {
            org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
            service.startCommand(0, attempt);
            try {
                await("MQTT connected", 8_000, () -> com.evrovan.xiaop_android.mqtt.MQTTHelperV2.getInstance().isConnected());
                return service;
            } catch (AssertionError e) {
                if (attempt == 4) {
                    throw e;
                }
            }
        }
    }

    /** WorkScreens.startMain (its sign-in lets the app's start-up settle first). */
    public static com.evrovan.xiaop_android.business.main.controllers.MainActivity startMain(String uid) {
        return com.evrovan.xiaop_android.business.magicbox.WorkScreens.startMain(uid);
    }

    public static void settleStart() {
        com.evrovan.xiaop_android.testing.StandInLogin.settleStart();
    }

    /** The app's sounds (raw resources played with MediaPlayer) are media the host player accepts. */
    public static void soundsPlay() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /**
     * Runs the main looper, 50 ms of the app's clock at a time (its delayed messages come due),
     * until condition holds; fails after 30 s.
     */
    public static void await(String what, BooleanSupplier condition) {
        await(what, 30_000, condition);
    }

    public static void await(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
