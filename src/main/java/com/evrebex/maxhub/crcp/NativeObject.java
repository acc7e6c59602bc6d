/*
 * Base for Java objects backed by a native handle: the constructor stores whatever
 * createNativeInstance returns, and release frees it once.
 */
package com.evrebex.maxhub.crcp;

import android.util.Log;

public abstract class NativeObject {
    private final static String TAG = "NativeObject";

    private long instance = 0;
    private long member = 0;

    /**
     * The subclass's createNativeInstance runs here, before that subclass's own field
     * initializers, so it must not rely on them.
     */
    protected NativeObject(Object... args) {
        instance = createNativeInstance(args);
    }

    protected abstract long createNativeInstance(Object... args);

    protected abstract void releaseNativeInstance();

    /**
     * A zero handle means not created or already released, so repeated calls, including the one
     * from finalize, do nothing.
     */
    public final void release() {
        if (instance != 0) {
            releaseNativeInstance();
            instance = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i(TAG, "finalize: delete a native object");
        super.finalize();
        release();
    }
}
