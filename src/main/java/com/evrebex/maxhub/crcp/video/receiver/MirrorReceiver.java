/*
 * A video mirroring service on the receiving side, created natively from a decoder factory. The
 * name, the listener and the controller all come from native calls on that instance. The
 * mirror_video_android library loads when the class is first used.
 */
package com.evrebex.maxhub.crcp.video.receiver;

import android.support.annotation.NonNull;

import com.evrebex.maxhub.crcp.Service;

public class MirrorReceiver extends Service {

    static {
        System.loadLibrary("mirror_video_android");
    }

    private VideoReceiverController controller;

    public MirrorReceiver(@NonNull IDecoderFactory factory) {
        super(factory);
    }

    @Override
    protected long createNativeInstance(Object... args) {
        // args[0] is the factory handed to super; it must be an IDecoderFactory or the cast fails.
        return nativeCreateMirrorReceiver((IDecoderFactory) args[0]);
    }

    @Override
    public void releaseNativeInstance() {
        destroyMirrorReceiver();
    }

    private native long nativeCreateMirrorReceiver(IDecoderFactory factory);

    private native void destroyMirrorReceiver();

    public String getServiceName () {
        return nativeGetServiceName();
    }

    public void setListener (VideoReceiverListener listener) {
        nativeSetListener(listener);
    }

    /**
     * Each call asks native code for the controller; the Java field controller is not set here.
     */
    public VideoReceiverController getController () {
        return nativeGetController();
    }

    private native String nativeGetServiceName();

    private native void nativeSetListener (VideoReceiverListener listener);

    private native VideoReceiverController nativeGetController ();


}
