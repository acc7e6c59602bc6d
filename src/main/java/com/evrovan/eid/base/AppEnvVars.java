/*
 * Holds process-wide state in public static fields: the app context, a weak reference to the
 * foreground activity, the background flag and the time it last changed, the keyboard flag, and a
 * clock offset. It also provides a main-thread handler, a cache map and two thread pools that all
 * callers share. Callers write the fields directly or through setBackground, and read derived
 * values through getCalibrationTime and getCurrentActivity. None of the fields is synchronized.
 */
package com.evrovan.eid.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 应用环境变量类
 */
@SuppressWarnings("unused")
public final class AppEnvVars {

    /**
     * 时间差, 调用getCalibrationTime(), 以获取纠偏后的当前时间
     */
    public static long timeOffset = 0;

    /**
     * 是否处于后台.
     */
    public static boolean isBackground = false;

    /**
     * 最近一次的切换时间，不管是前台还是后台，都记录这个时间.
     */
    public static long lastChangeTime = -1;

    /**
     * 当前应用Context.
     */
    public static Context appContext;

    /**
     * 当前前台activity.
     */
    public static WeakReference<Activity> currentActivityRef;

    /**
     * 键盘是否展示.
     */
    public static boolean isKeyBoardShow = false;

    /**
     * 键盘展示状态最近一次的刷新时间.
     */
    public static long lastKeyBoardChangeMillis = -1;

    /**
     * main handler, 在异步子线程需要回到主线程执行时使用.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 用于各种集合对象、缓存对象的存储.
     */
    public static final Map<String, Object> CACHE_MAP = new HashMap<>();

    /**
     * 功能：创建一个executor，共用一个线程池.
     * 用于执行一些简单任务，没有特殊需求.
     * 注意：没有特殊原因,请勿另加自定义空闲线程超时时间的线程池并置沉默cpu时间
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(20,
            60,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingDeque<>());

    static {
        //允许核心线程空闲超时被销毁
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /**
     * 功能：创建一个scheduledExecutor，共用一个核心数为1的延时线程池.
     * 用于执行一些简单延时任务，没有特殊需求.
     * 注意：没有特殊原因,请勿另加自定义空闲线程超时时间的线程池并置沉默cpu时间
     */
    public static final ScheduledThreadPoolExecutor SCHEDULED_EXECUTOR = new ScheduledThreadPoolExecutor(1);

    /**
     * 获取纠偏后的系统时间
     */
    public static long getCalibrationTime() {
        // The offset is added to wall-clock milliseconds. For example, with currentTimeMillis
        // 1000000 and timeOffset -500, the result is 999500.
        return System.currentTimeMillis() + timeOffset;
    }

    /**
     * 获取当前前台activity,可能为null，请注意使用安全
     */
    public static Activity getCurrentActivity() {
        // Returns null in two cases: no activity has been recorded yet, or the weak reference was
        // cleared after the activity was collected.
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    /**
     * 设置前后台状态.
     */
    public static void setBackground(boolean isBackground) {
        // The flag is overwritten as given, so calling this twice with the same value still
        // refreshes lastChangeTime.
        AppEnvVars.isBackground = isBackground;
        // uptimeMillis counts from boot and skips deep sleep, so lastChangeTime can only be
        // compared with other uptimeMillis values, not with getCalibrationTime.
        lastChangeTime = SystemClock.uptimeMillis();
    }


}
