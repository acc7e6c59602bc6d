/*
 * Adapts the client's menu monitor service to the screen-share SDK. The constructor registers this
 * object as the service's callback. The capability queries pass straight through to the service,
 * and a server disconnect is forwarded to the single stored DisconnectListener. The remote-control
 * occupied and success callbacks are accepted and ignored.
 */
package com.evrebex.maxhub.screensharesdk;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.MenuMonitorService;

public class ConnectMonitor implements MenuMonitorService.MonitorCallback {

    private static final String TAG = "ConnectMonitor";

    private DisconnectListener mOnDisconnectListener;
    private MenuMonitorService.MonitorApi mService;

    public ConnectMonitor() {
        mService = ClientManager.getInstance().getMenuMonitorService();
        // Registering in the constructor requires ClientManager's menu monitor service to exist
        // when a ConnectMonitor is created.
        mService.setListener(this);
    }

    public void setOnConnectListener(DisconnectListener l) {
        mOnDisconnectListener = l;
    }

    public boolean isSupportMirror() {
        return mService.isMirrorSupported();
    }

    public boolean isSupportMedia() {
        return mService.isMediaSupported();
    }

    public boolean isSupportPhoto() {
        return mService.isPhotoSupported();
    }

    public boolean isSupportRemoteController() {
        return mService.isRemoteControlSupported();
    }

    @Override
    public void onDisconnectServer() {
        // A disconnect that arrives before setOnConnectListener is dropped; nothing replays it
        // later.
        if (mOnDisconnectListener != null) {
            mOnDisconnectListener.onDisconnect();
        }
    }

    @Override
    public void onRemoteControlOccupied(String deviceId) {
    }

    @Override
    public void onRemoteControlSuccess() {

    }

    interface DisconnectListener {
        void onError(String msg, int errCode);

        void onDisconnect();
    }

}
