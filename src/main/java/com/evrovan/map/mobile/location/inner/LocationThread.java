package com.evrovan.map.mobile.location.inner;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SDK's background thread for location and deferred start-up work.
 */
public class LocationThread {
    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("SGLocationThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void post(Runnable r) {
        handler().post(r);
    }

    public static void post(Runnable r, long delayMs) {
        handler().postDelayed(r, delayMs);
    }
}
