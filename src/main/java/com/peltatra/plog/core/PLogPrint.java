/*
 * Static wrapper over android.util.Log that drops messages below a shared level threshold. The
 * five level methods pass fixed levels 0 to 4 to print. print compares the level with sDebugLevel
 * and routes it to the matching Log call.
 */
package com.peltatra.plog.core;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * 打印类
 */

public final class PLogPrint {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private PLogPrint() {
    }

    // 级别: 0=verbose, 1=debug, 2=info, 3=warn, 4=error
    private static int sDebugLevel = 1;

    /**
     * No range check is made; 5 silences all five methods, and 0 lets verbose through.
     */
    public static void setDebugLevel(int debugLevel) {
        sDebugLevel = debugLevel;
    }

    public static void v(@NonNull String tag, @NonNull final String content) {
        print(0, tag, content);
    }

    public static void d(@NonNull String tag, @NonNull final String content) {
        print(1, tag, content);
    }

    public static void i(@NonNull String tag, @NonNull final String content) {
        print(2, tag, content);
    }

    public static void w(@NonNull String tag, @NonNull final String content) {
        print(3, tag, content);
    }

    public static void e(@NonNull String tag, @NonNull final String content) {
        print(4, tag, content);
    }

    public static void print(int level, @NonNull String tag, @NonNull final String content) {
        // With the default threshold of 1, v() is dropped and d() is printed; a level above 4
        // passes this check but matches no case, so nothing is logged.
        if (level >= sDebugLevel) {
            switch (level) {
                case 0:
                    Log.v(tag, content);
                    break;
                case 1:
                    Log.d(tag, content);
                    break;
                case 2:
                    Log.i(tag, content);
                    break;
                case 3:
                    Log.w(tag, content);
                    break;
                case 4:
                    Log.e(tag, content);
                    break;
            }

        }
    }
}
