package com.evrovan.xiaop_android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Not a test: starts the app. Its name matches none of surefire's default includes, so only
 * {@code mvn -q test -Dtest=StartApp} runs it. The host application starts the server stand-in and
 * the broker and boots the app from its manifest; this resolves the launcher, launches it, follows
 * the activities it starts (splash, then login or main) while idling the main looper, saves a PNG
 * of the screen under target/screens and prints the resumed activity and its view tree. The PNG
 * shows the screen with -Drobolectric.graphicsMode=NATIVE, which Robolectric has for x86 hosts only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {
    private static final String PACKAGE = "com.evrovan.xiaop_android";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandIn.server();
        System.out.println("StartApp: app=" + app.getClass().getName() + " server=" + server.baseUrl()
                + " broker=" + server.mqtt.hosts());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        if (intent == null) {
            throw new AssertionError("no launcher activity in the manifest for " + PACKAGE);
        }
        Activity activity = null;
        // the host's clock starts at 0 ms of uptime; a device has been up a while (the app throttles starts by uptime)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        for (int hop = 0; intent != null && hop < 5; hop++) {
            System.out.println("StartApp: launching " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = awaitNextActivity(app, 5_000);
        }
        idle(1_000);
        File png = Screens.save(activity, "start-app");
        System.out.println("StartApp: resumed=" + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + " png=" + png);
        printTree(activity.getWindow().getDecorView(), "");
    }

    /** Idles the main looper (background work posts back to it) until an activity is started. */
    private static Intent awaitNextActivity(Application app, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            if (next != null && next.getComponent() != null && PACKAGE.equals(next.getComponent().getPackageName())) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTree(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" id=0x").append(Integer.toHexString(view.getId()));
            }
        }
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
