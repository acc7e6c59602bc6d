package com.evrebex.maxhub.mobile.protocol.base;

/**
 * 图片播放监听
 */
public interface PhotoMonitor {

    interface Service {
        void init(Listener listener);

        void sendPhotoBrowseStop();
    }

    interface Listener {
        void onPhotoProgress();
    }
}
