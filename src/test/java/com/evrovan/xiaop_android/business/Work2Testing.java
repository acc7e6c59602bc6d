package com.evrovan.xiaop_android.business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The tests of the feed, interest groups, cloud disk and casting share this: signing in once the
 * app's own start-up work is done, and waiting while the app's clock runs (delayed messages and
 * the layout passes of lists happen only as time passes).
 */
public final class Work2Testing {
    private Work2Testing() {
    }

    /**
     * The app's start-up (XiaopApp.initApp, in the background) may still be settling when a test
     * begins; it is let finish before the user signs in.
     */
    public static MainActivity startMain(String uid) {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            tick();
        }
        return WorkScreens.startMain(uid);
    }

    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            tick();
        }
    }

    /** 50 ms of the app's clock, and a little real time for the answers of the stand-in server. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
