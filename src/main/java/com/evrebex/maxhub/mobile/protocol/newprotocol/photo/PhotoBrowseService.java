/*
 * Lets the client ask the whiteboard to show a photo served at an ip, port and uri, zoom or pan
 * it, and leave the view. Commands go straight to CrcpManager's photo browse sender. Replies come
 * back through photoListener, which logs them and relays them to the one PhotoCallback.
 * setPhotoCallback both stores that callback and passes photoListener to the sender's init, so it
 * belongs before showPhoto if results are to reach the caller.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.photo;

import com.evrebex.maxhub.filesender.photo.OnPhotoServiceListener;
import com.evrebex.maxhub.mobile.protocol.base.FeatureContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;

import mobile.log.RLog;

/**
 * 图片浏览服务
 */
public class PhotoBrowseService implements FeatureContract.FeatureApi {

    /**
     * Null until setPhotoCallback runs; each relay below checks it, so replies that arrive before
     * then are not delivered.
     */
    private FeatureContract.PhotoCallback listener;

    /**
     * 设置图片浏览的监听
     *
     * @param callback 回调
     */
    @Override
    public void setPhotoCallback(FeatureContract.PhotoCallback callback) {
        RLog.i("NewPhotoBrowseService", "init PhotoBrowseService");
        // Stored before init so that a reply raised during init already finds the callback.
        listener = callback;
        CrcpManager.getInstance().getPhotoBrowseSender().init(photoListener);
    }

    /**
     * 请求开始在白板显示原图
     *
     * @param ip         原图所在ip
     * @param port       原图所在端口
     * @param uri        原图uri
     * @param type       类型（未使用）
     * @param maxZoomIn  最大放大比例
     */
    @Override
    public void showPhoto(String ip, int port, String uri, int type, double maxZoomIn) {
        RLog.i("NewPhotoBrowseService", "request photo show,ip:" + ip + ",port:" + port + ",uri:" + uri + ",maxZoomIn:" + maxZoomIn);
        // The type argument is not passed on; only ip, port, uri and maxZoomIn reach the sender.
        CrcpManager.getInstance().getPhotoBrowseSender().sendPhotoShowCommand(ip, port, uri, maxZoomIn);
    }

    /**
     * 发送图片放大/缩小，以及移动意图
     *
     * @param centerX 放大的中心点，X值是相对于屏幕的比例
     * @param centerY 放大的中心点，Y值是相对于屏幕的比例
     * @param scale   缩放比例
     */
    @Override
    public void changeScale(double scale, double centerX, double centerY) {
        RLog.i("NewPhotoBrowseService", "sendPhotoScaleCommand centerX:" + centerX + "/centerY:" + centerY + "/scale:" + scale);
        // The order changes here: this method takes scale first, but the sender takes centerX,
        // centerY, scale. The centre values are fractions of the screen, so 0.5, 0.5 zooms about
        // the middle.
        CrcpManager.getInstance().getPhotoBrowseSender().sendPhotoScaleCommand(centerX, centerY, scale);
    }

    /**
     * 通知白板退出图片浏览
     */
    @Override
    public void exit() {
        RLog.i("NewPhotoBrowseService", "sendExitPhotoShowCommand");
        CrcpManager.getInstance().getPhotoBrowseSender().sendExitPhotoCommand();
    }

    private OnPhotoServiceListener photoListener = new OnPhotoServiceListener() {
        @Override
        public void onPhotoSuccess() {
            RLog.i("NewPhotoBrowseService", "Photo onPhotoSuccess");
            if (listener != null) {
                listener.onPhotoSuccess();
            }
        }

        @Override
        public void onPhotoFail() {
            RLog.i("NewPhotoBrowseService", "Photo onPhotoFail");
            if (listener != null) {
                listener.onPhotoFail();
            }
        }

        @Override
        public void onLoadProgress(int progress) {
            RLog.i("NewPhotoBrowseService", "Photo onLoadProgress");

        }

        // The rate is passed to the callback unchanged.
        @Override
        public void onOutOfRange(int rate) {
            RLog.i("NewPhotoBrowseService", "Photo onOutOfRange:" + rate);
            if (listener != null) {
                listener.onOutOfRange(rate);
            }
        }

        // The focus ratios and scale are relayed in the same order the sender supplied them.
        @Override
        public void onScale(double focusRatioX, double focusRatioY, double scale) {

            RLog.i("NewPhotoBrowseService", "Photo onScale");
            if (listener != null) {
                listener.onScale(focusRatioX, focusRatioY, scale);
            }
        }

        @Override
        public void onExitPhotoByServer() {

            // Reports that the whiteboard ended the photo view by itself, as opposed to an exit
            // the client sent.
            RLog.i("NewPhotoBrowseService", "Photo onExitPhotoByServer");
            if (listener != null) {
                listener.onExitPhotoByServer();
            }
        }
    };

}
