/*
 * Bridges photo display commands to native code. The native library loads once, when the class
 * initializes. init registers the listener with native code, and show, scale and exit calls pass
 * straight to private native methods. For a show command it first builds the photo URL and
 * percent-encodes it.
 */
package com.evrebex.maxhub.filesender.photo;

import android.net.Uri;

import com.evrebex.maxhub.crcp.Service;

public class PhotoBrowseSender extends Service {

    private static final String TAG = "PhotoBrowseSender";

    static {
        System.loadLibrary("file_transfer_android");
    }

    public PhotoBrowseSender() {
        super();
    }

    public void init(OnPhotoServiceListener listener) {
        nativeInit(listener);
    }

    public void sendPhotoShowCommand(String ip, int port, String uri, double maxZoomIn) {
        String url = "http://" + ip + ":" + port + "/" + uri;
        url = Uri.encode(url).replace("%3A", ":").replace("%2F", "/");
        nativeSendPhotoShowCommand(port, url, maxZoomIn);
    }

    public void sendPhotoScaleCommand(double centerX, double centerY, double scale) {
        nativeSendPhotoScaleCommand(centerX, centerY, scale);
    }

    public void sendExitPhotoCommand() {
        nativeSendExitPhotoCommand();
    }

    @Override
    protected long createNativeInstance(Object... objects) {
        return nativeCreateNativeInstance();
    }

    @Override
    protected void releaseNativeInstance() {
        nativeDestroy();
    }

    public static String getServiceName() {
        return "photo_transfer.s";
    }

    private native void nativeInit(OnPhotoServiceListener listener);

    private native void nativeSendPhotoShowRequest();

    private native void nativeSendPhotoShowCommand(int port, String url, double maxZoomin);

    private native void nativeSendPhotoScaleCommand(double centerX, double centerY, double scale);

    private native void nativeSendExitPhotoCommand();

    private native long nativeCreateNativeInstance();

    private native void nativeDestroy();

}
