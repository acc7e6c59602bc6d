package com.evrovan.xiaop_android.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.xiaop_android.business.magicbox.WorkScreens;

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

    /** Idles the main looper until the app starts an activity of that class; returns its intent. */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        WorkScreens.await(type.getSimpleName() + " started", () -> {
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
