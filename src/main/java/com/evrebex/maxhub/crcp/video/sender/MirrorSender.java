/*
 * A video mirroring service on the sending side, created natively from an IDataSource. Listeners
 * and a controller for each session are set or fetched through native calls. The request listener
 * lets the app accept or refuse a mirror request by remote host name.
 */
package com.evrebex.maxhub.crcp.video.sender;

import android.support.annotation.NonNull;

import com.evrebex.maxhub.crcp.Service;

public class MirrorSender extends Service {

    private VideoSenderController controller;

    static {
        System.loadLibrary("mirror_video_android");
    }

    public MirrorSender(@NonNull IDataSource source) {
        super(source);
    }

    @Override
    protected long createNativeInstance(Object... args) {
        // args[0] is the source handed to super and must be an IDataSource.
        return nativeCreateMirrorSender((IDataSource) args[0]);
    }

    @Override
    protected void releaseNativeInstance() {
        destroyMirrorSender();
    }

    private native long nativeCreateMirrorSender(IDataSource source);

    private native void destroyMirrorSender();

    public String getServiceName() {
        return nativeGetServiceName();
    }

    public void setListener (VideoSenderListener listener) {
        nativeSetListener(listener);
    }

    /**
     * The controller is fetched per session id, unlike the receiver's single controller.
     */
    public VideoSenderController getController (String sessionId) {
        return nativeGetController(sessionId);
    }

    public void setOnRequestMirrorVideoListener (OnRequestMirrorVideoListener listener) {
        nativeSetOnRequestListener(listener);
    }

    /**
     * Native call
     */
    private native String nativeGetServiceName();

    private native void nativeSetListener (VideoSenderListener listener);

    private native VideoSenderController nativeGetController (String sessionId);

    private native void nativeSetOnRequestListener (OnRequestMirrorVideoListener listener);

    /**
     * The boolean return carries the app's answer to a mirror request from the named remote host.
     */
    public interface OnRequestMirrorVideoListener {
        boolean onRequestMirrorVideo(String remoteHostName);
    }
}
