/*
 * Runs posted Runnables on one background-priority HandlerThread that is started when the class
 * loads. Tasks run one at a time on that thread, in the Handler's timing order. post is
 * postDelayed with zero delay, and cancel drops pending posts.
 */
package com.evrovan.map.mobile.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

/**
 * 后台线程。
 *
 */
public class BackgroundExecutor {
    private static final String TAG = "sogou-map-" + BackgroundExecutor.class.getSimpleName();
    @NonNull
    private static Handler handler = null;
    @NonNull
    private static HandlerThread handlerThread = new HandlerThread("Background Thread", android.os.Process.THREAD_PRIORITY_BACKGROUND);

    static {
        // start must come before getLooper, which returns null for a thread that has not started.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 提交任务到后台线程执行。
     * @param runnable
     */
    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * 提交定时任务到后台线程执行。
     * @param runnable
     * @param delayMillis
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * 取消任务。
     * @param runnable
     */
    public static void cancel(Runnable runnable) {
        if (runnable == null)
            return;
        // Removes only posts of this exact Runnable instance that have not begun running,
        // including delayed ones.
        handler.removeCallbacks(runnable);
    }
}
