// Stand-in for the Tencent X5 (TBS) web engine (vendor engine): where the engine keeps its cache.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.io.File;

public final class CacheManager {
    private static File baseDir;

    private CacheManager() {
    }

    static void init(Context context) {
        baseDir = new File(context.getCacheDir(), "tbs");
    }

    public static File getCacheFileBaseDir() {
        return baseDir;
    }
}
