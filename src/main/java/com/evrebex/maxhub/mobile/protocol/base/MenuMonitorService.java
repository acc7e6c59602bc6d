package com.evrebex.maxhub.mobile.protocol.base;

/**
 * 大屏能力查询与连接状态监听
 */
public interface MenuMonitorService {

    interface MonitorApi {
        void setListener(MonitorCallback callback);

        boolean isMirrorSupported();

        boolean isMediaSupported();

        boolean isPhotoSupported();

        boolean isRemoteControlSupported();
    }

    interface MonitorCallback {
        void onDisconnectServer();

        void onRemoteControlOccupied(String deviceId);

        void onRemoteControlSuccess();
    }
}
