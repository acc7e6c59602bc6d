package com.wellevio.hutils;

import android.util.Log;

/**
 * 日志工具：统一 tag、最低输出级别，可选在消息前加上调用处（类.方法:行号）。
 */
public final class LogUtils {

    public enum Level {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    private static String sTag = "LogUtils";
    private static Level sLevel = Level.VERBOSE;
    private static boolean sLogCaller = true;

    private LogUtils() {
    }

    public static void setLogTag(String tag) {
        sTag = tag;
    }

    public static void setLogLevel(Level level) {
        sLevel = level;
    }

    public static void setLogCaller(boolean logCaller) {
        sLogCaller = logCaller;
    }

    public static void d(String msg) {
        log(Level.DEBUG, msg);
    }

    public static void i(String msg) {
        log(Level.INFO, msg);
    }

    public static void e(String msg) {
        log(Level.ERROR, msg);
    }

    private static void log(Level level, String msg) {
        if (level.ordinal() < sLevel.ordinal()) {
            return;
        }
        String text = sLogCaller ? caller() + " " + msg : String.valueOf(msg);
        switch (level) {
            case DEBUG:
                Log.d(sTag, text);
                break;
            case INFO:
                Log.i(sTag, text);
                break;
            default:
                Log.e(sTag, text);
                break;
        }
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // [0] caller(), [1] log(), [2] d/i/e, [3] the caller
        if (trace.length < 4) {
            return "";
        }
        StackTraceElement e = trace[3];
        String cls = e.getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + ":" + e.getLineNumber();
    }
}
