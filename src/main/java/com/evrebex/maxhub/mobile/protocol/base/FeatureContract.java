package com.evrebex.maxhub.mobile.protocol.base;

/**
 * 图片投放：大屏从本机 HTTP 服务拉取图片并显示、缩放
 */
public interface FeatureContract {

    interface FeatureApi {
        void setPhotoCallback(PhotoCallback callback);

        void showPhoto(String ip, int port, String uri, int type, double maxZoomIn);

        void changeScale(double scale, double centerX, double centerY);

        void exit();
    }

    interface PhotoCallback {
        void onPhotoSuccess();

        void onPhotoFail();

        void onOutOfRange(int flag);

        void onScale(double x, double y, double scale);

        void onExitPhotoByServer();
    }
}
