/*
 * JNI-backed client side of remote touch, loaded from the remote_input_android library. Its
 * constructor creates the native object through a private no-argument native method rather than
 * through the Service hook, whose override returns 0. After start connects to a server IP,
 * getEncoder returns a TouchEncoder for a device id, and setListener receives callbacks from
 * native code.
 */
package com.evrebex.maxhub.remotetouchclient;

import com.evrebex.maxhub.crcp.Service;

public class RemoteTouchClient extends Service {

    private static final String TAG = "RemoteTouchClient";

    static {
        // Loaded in a static initializer so that the native methods are bound before the
        // constructor calls createNativeInstance.
        System.loadLibrary("remote_input_android");
    }

    private long mEncoderManager = 0;

    public RemoteTouchClient() {
        super();
        createNativeInstance();
    }

    public static String getServiceId() {
        return "remote_input.s";
    }

    private native void createNativeInstance();

    @Override
    protected long createNativeInstance(Object... params) {
        // Returns 0, so whatever Service does with this hook gets no handle; the native object
        // comes from the no-argument method called in the constructor.
        return 0;
    }

    @Override
    protected native void releaseNativeInstance();

    public native TouchEncoder getEncoder(String deviceId);

    public native boolean start(String serverIp);

    public native void stop(String serverIp);

    public native void setListener(ITouchListener listener);

};
