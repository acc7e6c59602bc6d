/*
 * Shows a local photo on a remote screen by restarting a shared HTTP server bound to the photo
 * file and then sending the photo's URL through a native-backed PhotoBrowseSender. It also
 * forwards zoom and exit commands to that sender. A single lazily created instance owns one
 * sender. init must run first, so the native side and the failure callback both receive the
 * listener.
 */
package com.evrebex.maxhub.filesender.photo;

import com.evrebex.maxhub.filesender.httpserver.HttpServer;

import java.io.IOException;

public class PhotoBrowseManager {

    private static final String TAG = "PhotoBrowseManager";
    /**
     * Passed as the maximum zoom factor with every show command.
     */
    private static final double MAX_ZOOM_IN = 3.0;

    private PhotoBrowseSender mPhotoBrowseSender;
    private OnPhotoServiceListener mListener;

    private static volatile PhotoBrowseManager sInstance = null;

    public static PhotoBrowseManager getInstance() {
        if (sInstance == null) {
            synchronized (PhotoBrowseManager.class) {
                if (sInstance == null) {
                    sInstance = new PhotoBrowseManager();
                }
            }
        }
        return sInstance;
    }

    private PhotoBrowseManager() {
        mPhotoBrowseSender = new PhotoBrowseSender();
    }

    public PhotoBrowseSender getPhotBrowseSender() {
        return mPhotoBrowseSender;
    }

    public void init(OnPhotoServiceListener listener) {
        mListener = listener;
        mPhotoBrowseSender.init(listener);
    }

    /**
     * 停止当前在播放的图片，播放当前图片，传输图片到大屏
     * @param ip 大屏ip
     * @param path 图片路径
     * @param name 图片名字
     */
    public void requestPhotoShow(String ip, String path, String name) {
        // Locks on the server singleton, so two show requests cannot interleave their stop, rebind
        // and start steps.
        synchronized (HttpServer.getInstance()) {
            //每次图片请求是一个新的http server
            if(HttpServer.getInstance().isAlive()) {
                HttpServer.getInstance().stopServer();
            }
            // The file is bound before start, so the newly started server serves this photo.
            HttpServer.getInstance().bindPlayObject(path, name, 3);
            try {
                // If start throws, the show command is never sent, and only the listener's
                // onPhotoFail reports the failure. For example, a path "/sdcard/a.jpg" is sent as
                // "sdcard/a.jpg".
                HttpServer.getInstance().start();
                //url 中以文件名结尾，所以直接从path中取值
                mPhotoBrowseSender.sendPhotoShowCommand(ip, 8080, path.substring(1), MAX_ZOOM_IN);
            } catch (IOException e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onPhotoFail();
                }
            }
        }
    }

    public void requestPhotoScaleChange(double centerX, double centerY, double scale) {
        mPhotoBrowseSender.sendPhotoScaleCommand(centerX, centerY, scale);
    }

    public void exitPhotoBrowse() {
        mPhotoBrowseSender.sendExitPhotoCommand();
    }

    /**
     * Stops the server left running by the last show request; does nothing if the server is
     * already down.
     */
    public void stopHttpServer() {
        if(HttpServer.getInstance().isAlive()) {
            HttpServer.getInstance().stopServer();
        }
    }

}
