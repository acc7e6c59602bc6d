package com.evrovan.speech.utils;

import android.content.Context;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 持有应用上下文与后台线程池
 */
public class AppUtil {
    private static final AppUtil INSTANCE = new AppUtil();
    private Context appContext;
    private ExecutorService executor;

    public static AppUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
    }

    public synchronized void destroy() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    public synchronized void execute(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(runnable);
    }

    public Context getAppContext() {
        return appContext;
    }

    public interface MessageReceiver {
        void onReceivedMsg(Message msg);
    }
}
