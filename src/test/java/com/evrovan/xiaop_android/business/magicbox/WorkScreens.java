package com.evrovan.xiaop_android.business.magicbox;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.global.bean.ModuleInfoBean;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.testing.StandInLogin;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The work modules' tests share this: a seed user signed in on the server stand-in, the app's
 * main screen, its tabs, and opening a module from the discover tab the way a user does.
 */
public final class WorkScreens {
    private WorkScreens() {
    }

    public static StandInServer server() {
        return StandIn.server();
    }

    /** Signs uid in and starts the main screen with its tabs (the store needs ObjectBox's native library). */
    public static MainActivity startMain(String uid) {
        boolean objectBox;
        try {
            io.objectbox.internal.NativeLibraryLoader.ensureLoaded();
            objectBox = true;
        } catch (Throwable e) {
            objectBox = false;
        }
        org.junit.Assume.assumeTrue("ObjectBox native library not available on this machine", objectBox);
        StandInLogin.logIn(uid);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await("main tabs", () -> mainFragment(activity) != null && mainFragment(activity).getView() != null);
        return activity;
    }

    public static MainFragment mainFragment(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) {
                return (MainFragment) f;
            }
        }
        return null;
    }

    /** The tab's fragment after selecting it (MainFragment.TAB_*). */
    public static <T extends Fragment> T tab(MainActivity activity, int tab, Class<T> type) {
        MainFragment main = mainFragment(activity);
        main.selectTab(tab);
        idle();
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Clicks the module's row on the discover tab (once the server's module list arrived). */
    public static void openModule(MainActivity activity, String appId) {
        openModule(activity, tab(activity, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class), appId);
    }

    /** Clicks the module's row on the "me" tab. */
    public static void openMyModule(MainActivity activity, String appId) {
        openModule(activity, tab(activity, MainFragment.TAB_MY, MyTabNewFragment.class), appId);
    }

    private static void openModule(MainActivity activity, Fragment tab, String appId) {
        await("module " + appId + " from the server", () -> ModuleConfigUtils.getModuleInfo(appId) != null);
        View[] row = new View[1];
        await("row of " + appId, () -> (row[0] = moduleRow(tab, appId)) != null);
        row[0].performClick();
        idle();
    }

    /** The row of a module on a tab that lists modules (discover, me), or null. */
    public static View moduleRow(Fragment tab, String appId) {
        ViewGroup rows = tab.getView() == null ? null : tab.getView().findViewById(R.id.moduleItemLayout);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            Object tag = rows.getChildAt(i).getTag();
            if (tag instanceof ModuleInfoBean && appId.equals(((ModuleInfoBean) tag).appId)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** The fragment on top of the activity's stack once it is of that type. */
    public static <T extends BaseFragment> T top(MainActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        await(type.getSimpleName() + " on top", () -> type.isInstance(found[0] = activity.getTopFragment()));
        T fragment = type.cast(found[0]);
        await(type.getSimpleName() + " view", () -> fragment.getView() != null);
        return fragment;
    }

    public static <T extends View> T view(Fragment fragment, int id) {
        T view = fragment.getView().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + fragment.getResources().getResourceEntryName(id) + " in " + fragment);
        }
        return view;
    }

    /** The first shown TextView (not an input box) under root whose text contains text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && !(root instanceof android.widget.EditText) && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until condition holds: the app's requests answer on other threads, and
     * its delayed messages (debounced input and the like) run as the looper's clock moves on.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
