package com.evrovan.xiaop_android.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The shell's tests share this: the store's native library, the activities the app starts. */
public final class ShellTesting {
    private ShellTesting() {
    }

    /** The user's store (ObjectBox) needs its native library, which Arm machines lack. */
    public static void assumeStore() {
        boolean loaded;
        try {
            io.objectbox.internal.NativeLibraryLoader.ensureLoaded();
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
        Assume.assumeTrue("ObjectBox native library not available on this machine", loaded);
    }

    /**
     * The host's clock starts near 0 ms of uptime; a device has been up for a while (the app
     * throttles some starts by uptime), so the clock is moved on first.
     */
    public static void deviceUp() {
        // the app's statics outlive a test in the same sandbox, the clock does not: it keeps rising
        upTime = Math.max(upTime, android.os.SystemClock.uptimeMillis()) + 60_000;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(upTime - android.os.SystemClock.uptimeMillis()));
    }

    /** FileDownloader's service answers the app's binding (the host binds services only when told to). */
    public static void fileDownloaderService() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends android.app.Service> type : java.util.Arrays.asList(
                com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class,
                com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class)) {
            android.app.Service service = Robolectric.buildService(type).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, type),
                    service.onBind(new Intent(app, type)));
        }
        // FileDownloader's client is a static of the sandbox: a bind tried before the binder above
        // was registered (or by an earlier test's app) leaves it waiting with no service; bind anew
        if (!com.liulishuo.filedownloader.FileDownloader.getImpl().isServiceConnected()) {
            try {
                java.lang.reflect.Field handler = com.liulishuo.filedownloader.FileDownloadServiceProxy.class.getDeclaredField("handler");
                handler.setAccessible(true);
                Object guard = handler.get(com.liulishuo.filedownloader.FileDownloadServiceProxy.getImpl());
                if (guard instanceof com.liulishuo.filedownloader.services.BaseFileServiceUIGuard) {
                    java.lang.reflect.Field contexts = com.liulishuo.filedownloader.services.BaseFileServiceUIGuard.class.getDeclaredField("bindContexts");
                    contexts.setAccessible(true);
                    ((java.util.List<?>) contexts.get(guard)).clear();
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            com.liulishuo.filedownloader.FileDownloader.getImpl().bindService();
            await("download service bound", () -> com.liulishuo.filedownloader.FileDownloader.getImpl().isServiceConnected());
        }
    }

    /** Runs the main looper, its clock moving with the wall clock, until condition holds. */
    public static void await(String what, java.util.function.BooleanSupplier condition) {
        try {
            com.evrovan.xiaop_android.business.message.MessagingSupport.await(what, 15_000, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    private static long upTime;

    /** Signs uid in (a store of its own) and starts the main screen with its tabs. */
    public static com.evrovan.xiaop_android.business.main.controllers.MainActivity startMain(String uid) {
        deviceUp();
        // the app's own start (XiaopApp.initApp, off the main thread) is done before signing in
        await("app started", () -> org.greenrobot.eventbus.EventBus.getDefault().isRegistered(XiaopApp.getInstance()));
        com.evrovan.xiaop_android.business.message.MessagingSupport.logIn(uid);
        com.evrovan.xiaop_android.business.main.controllers.MainActivity activity =
                Robolectric.buildActivity(com.evrovan.xiaop_android.business.main.controllers.MainActivity.class).setup().get();
        await("main tabs", () -> com.evrovan.xiaop_android.business.magicbox.WorkScreens.mainFragment(activity) != null
                && com.evrovan.xiaop_android.business.magicbox.WorkScreens.mainFragment(activity).getView() != null);
        return activity;
    }

    /** Idles the main looper until the app starts an activity of that class; returns its intent. */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        await(type.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the activity the app asked for, as the system would. */
    public static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }
}
