/*
 * JNI-backed server side of remote touch, built for a given screen size. The constructor passes
 * width and height to Service, and the createNativeInstance hook unpacks them as the first and
 * second params for the native constructor. After open and start, touch input is reported to the
 * listener set with setListener; stop and close end it.
 */
package com.evrebex.maxhub.remotetouchserver;

import com.evrebex.maxhub.crcp.Service;

public class RemoteTouchServer extends Service {

    static {
        System.loadLibrary("remote_input_android");
    }

    public RemoteTouchServer(int screen_width, int screen_height) {
        super(screen_width, screen_height);
    }


    @Override
    protected native void releaseNativeInstance();

    @Override
    protected long createNativeInstance(Object... params) {
        // The params must be boxed Integers in order width, height. Any other boxed type throws
        // ClassCastException on the int cast.
        return createNativeInstance((int) params[0], (int) params[1]);
    }

    private native long createNativeInstance(int screen_width, int screen_height);

    public native boolean open();

    public native void close();


    public native void start();

    public native void stop();


    public native void setListener(ITouchListener listener);

};
