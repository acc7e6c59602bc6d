// Stand-in for the Xiaomi push SDK's (obfuscated) logger registry (vendor SDK, not on Maven Central).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class e {
    static volatile com.xiaomi.a.a.c.a logger;

    /** Sets the logger the SDK reports to. */
    public static void a(Context context, com.xiaomi.a.a.c.a l) {
        logger = l;
    }

    static void log(String content) {
        com.xiaomi.a.a.c.a l = logger;
        if (l != null) {
            l.a(content);
        }
    }
}
