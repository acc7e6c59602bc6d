/*
 * Shows a photo on the remote screen by serving the file from the local HttpServer and sending its
 * address through the protocol photo-browse service, then relays that service's callbacks to one
 * optional listener. Scale and exit requests go straight to the service. Each callback is dropped
 * silently when no listener is set, and onPhotoFail also reaches the listener when the local
 * server fails to start.
 */
package com.evrebex.maxhub.screensharesdk.photo;

import com.evrebex.maxhub.filesender.httpserver.HttpServer;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.FeatureContract;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;

import java.io.IOException;

public class PhotoCastManager implements FeatureContract.PhotoCallback {

    private OnPhotoCastManagerListener mOnPhotoCastManagerListener;

    /**
     * Fetched once from ClientManager in the constructor, which also registers this object as the
     * service's photo callback.
     */
    private FeatureContract.FeatureApi mService;

    public PhotoCastManager() {
        mService = ClientManager.getInstance().getPhotoBrowseService();
        mService.setPhotoCallback(this);
    }

    public void setOnPhotoCastManagerListener(OnPhotoCastManagerListener onPhotoCastManagerListener) {
        mOnPhotoCastManagerListener = onPhotoCastManagerListener;
    }

    /**
     * Locks on the HttpServer singleton so that stop, bind and start from two requests cannot
     * interleave. The server is restarted so it serves only the new file. If start throws, no show
     * command is sent, the error is printed and the listener gets onPhotoFail.
     */
    public void requestPhotoShow(BaseFileInfo fileInfo) {
        synchronized (HttpServer.getInstance()) {
            if (HttpServer.getInstance().isAlive()) {
                HttpServer.getInstance().stopServer();
            }
            HttpServer.getInstance().bindPlayObject(fileInfo.getPath(), fileInfo.getName(), fileInfo.getFileType());
            try {
                HttpServer.getInstance().start();
                sendPhotoShowCommand(fileInfo);
            } catch (IOException e) {
                e.printStackTrace();
                onPhotoFail();
            }
        }
    }

    /**
     * Passed to the service unchanged; no range check on scale or position happens here.
     */
    public void requestPhotoScaleChange(double scale, double evntX, double evntY) {
        mService.changeScale(scale, evntX, evntY);
    }

    public void exitPhotoBrowse() {
        mService.exit();
    }

    /**
     * Sends the Wi-Fi IP, port 8080 and the path without its first character, so a path
     * "/sdcard/a.jpg" goes out as "sdcard/a.jpg".
     */
    private void sendPhotoShowCommand(BaseFileInfo fileInfo) {
        mService.showPhoto(NetworkUtil.getWifiIpString(), 8080,
                fileInfo.getPath().substring(1), 0, 3.0);
    }

    @Override
    public void onPhotoSuccess() {
        if (mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onPhotoSuccess();
        }
    }

    @Override
    public void onPhotoFail() {
        if (mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onPhotoFail();
        }
    }

    @Override
    public void onOutOfRange(int flag) {
        if (mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onOutOfRange(flag);
        }
    }

    /**
     * The service reports x, y and then scale, but the listener takes scale first, so the
     * arguments are reordered here.
     */
    @Override
    public void onScale(double x, double y, double scale) {
        if (mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onScale(scale, x, y);
        }
    }

    /**
     * An exit started on the server side reaches the listener as onExit.
     */
    @Override
    public void onExitPhotoByServer() {
        if (mOnPhotoCastManagerListener != null) {
            mOnPhotoCastManagerListener.onExit();
        }
    }

    public interface OnPhotoCastManagerListener {

        void onPhotoSuccess();

        void onPhotoFail();

        void onOutOfRange(int direction);

        void onScale(double scale, double x, double y);

        void onExit();

    }

}
