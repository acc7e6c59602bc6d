/*
 * Routes SDK log calls through a replaceable callback with a level filter. The static initializer
 * tries to fetch the Application by reflection and installs a default callback that writes to
 * Logcat with a "PushSDK." tag prefix. setCallback can swap that callback, and setLogLevel changes
 * the threshold the default callback reads on each call.
 */
package com.evrovan.push.sdk.util;

import android.content.Context;
import android.util.Log;

import com.evrovan.push.sdk.IPushLogCallback;

import java.lang.reflect.Method;

/*
 *@Description: logger
 */
public class PushLogger {
    private PushLogger(){}
    private static volatile Context appContext;
    /**
     * Example: at the default 1, logDebug is dropped while logInfo and logError print; any value
     * above 2 silences the default callback.
     */
    private static int logLevel = 1; //0 debug 1info 2errpr
    /**
     * Never null after class initialization because setCallback ignores null; a custom callback
     * does its own filtering, as logLevel is read only by the default one.
     */
    private static IPushLogCallback callback = null;

    static {
        resolveAppContext();
        callback = new IPushLogCallback() {
            @Override
            public void logD(String tag, String msg) {
                if (logLevel <= 0) {
                    Log.d(buildTag(tag), msg);
                }
            }

            @Override
            public void logI(String tag, String msg) {
                if (logLevel <= 1) {
                    Log.i(buildTag(tag), msg);
                }
            }

            @Override
            public void logE(String tag, String msg, Throwable t) {
                if (logLevel <= 2) {
                    Log.e(buildTag(tag), msg + ",e=" + t);
                }
            }
        };
    }

    /**
     * 通过反射 ActivityThread 获取 Application
     */
    private static Context resolveAppContext() {
        // Double-checked under the class lock so concurrent callers reflect at most once per
        // attempt; a null current ActivityThread or any reflective failure leaves appContext null,
        // and a later call tries again.
        if (appContext == null) {
            synchronized (PushLogger.class) {
                if (appContext == null) {
                    try {
                        Class<?> atClazz = Class.forName("android.app.ActivityThread");
                        Method methodCurrentActivityThread = atClazz.getDeclaredMethod("currentActivityThread");
                        Object proActivityThread = methodCurrentActivityThread.invoke(null);
                        if (proActivityThread == null) {
                            return appContext;
                        }
                        appContext = (Context) atClazz.getDeclaredMethod("getApplication").invoke(proActivityThread);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return appContext;
    }


    public static void logDebug(String tag, String msg) {
        if (callback != null) {
            callback.logD(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (callback != null) {
            callback.logI(tag, msg);
        }
    }

    /**
     * Passes a null Throwable, so the default callback appends ",e=null" to the message.
     */
    public static void logError(String tag, String msg) {
        if (callback != null) {
            callback.logE(tag, msg, null);
        }
    }

    public static void setLogLevel (int logLevel) {
        PushLogger.logLevel = logLevel;
    }

    public static void setCallback(IPushLogCallback callback) {
        if (callback != null) {
            PushLogger.callback = callback;
        }
    }

    private static String buildTag(String tag) {
        return "PushSDK." + tag;
    }

}
