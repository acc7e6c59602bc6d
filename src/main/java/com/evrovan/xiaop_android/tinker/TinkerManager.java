package com.evrovan.xiaop_android.tinker;

import android.os.SystemClock;

import com.evrovan.xiaop_android.tinker.service.PatchResultService;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Sets up Tinker (hot patches) for the app.
 */
public final class TinkerManager {

    /** A crash this soon after start with a patch loaded counts as caused by the patch. */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;

    private static ApplicationLike applicationLike;

    private static boolean isInstalled = false;

    private TinkerManager() {
    }

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * A patch that makes the app crash right after start is removed, so the next start runs the
     * unpatched app.
     */
    public static void initFastCrashProtect() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof FastCrashHandler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new FastCrashHandler(previous));
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            return;
        }
        TinkerInstaller.install(appLike,
                new DefaultLoadReporter(appLike.getApplication()),
                new DefaultPatchReporter(appLike.getApplication()),
                new DefaultPatchListener(appLike.getApplication()),
                PatchResultService.class,
                new UpgradePatch());
        isInstalled = true;
    }

    private static class FastCrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler previous;

        FastCrashHandler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            try {
                if (applicationLike != null && SystemClock.elapsedRealtime()
                        - applicationLike.getApplicationStartElapsedTime() < QUICK_CRASH_ELAPSE
                        && Tinker.with(applicationLike.getApplication()).isTinkerLoaded()) {
                    TinkerInstaller.cleanPatch(applicationLike.getApplication());
                }
            } catch (Throwable ignore) {
                // the crash itself is reported below
            }
            if (previous != null) {
                previous.uncaughtException(t, e);
            }
        }
    }
}
