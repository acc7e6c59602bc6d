/*
 * Java handle for an existing native touch encoder whose address arrives as a long. Touches are
 * sent as multi-touch down, move and up calls; positions are given as xRatio and yRatio, and an id
 * ties the calls of one pointer together. open is expected before the point calls, and close
 * afterwards.
 */
package com.evrebex.maxhub.remotetouchclient;

import com.evrebex.maxhub.crcp.NativeObject;

public class TouchEncoder extends NativeObject {
    static {
        System.loadLibrary("remote_input_android");
    }

    public TouchEncoder(long instance) {
        super(instance);
    }

    @Override
    protected void releaseNativeInstance() {}

    @Override
    protected long createNativeInstance(Object... params) {
        // The first param must be a non-null Long. Any other type throws ClassCastException, and
        // null throws NullPointerException on unboxing.
        return (Long)params[0];
    }

    public native boolean open();
    public native void close();
    public native boolean absPointDownMT(float xRatio, float yRatio, int id);
    public native boolean absPointMoveMT(float xRatio, float yRatio, int id);
    public native boolean absPointUpMT(int id);
};
