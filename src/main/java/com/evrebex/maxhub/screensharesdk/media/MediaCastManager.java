package com.evrebex.maxhub.screensharesdk.media;

import com.evrebex.maxhub.filesender.httpserver.HttpServer;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.screensharesdk.common.base.BaseFileInfo;
import com.evrebex.maxhub.screensharesdk.common.utils.NetworkUtil;

import java.io.IOException;

import mobile.log.RLog;

/**
 * 音视频投放：本机 HTTP 服务提供文件，大屏拉取播放，播放状态经 MediaCallback 回来
 */
public class MediaCastManager implements MediaContract.MediaCallback {
    private static final String TAG = "MediaCastManager";
    private OnMediaCastManagerListener mOnMediaCastManagerListener;
    private MediaContract.MediaApi mService;
    private volatile MediaStatus mMediaStatus = MediaStatus.IDLE;

    public MediaCastManager() {
        mService = ClientManager.getInstance().getMediaControlService();
        mService.setMediaCallback(this);
    }

    public void setOnMediaCastManagerListener(OnMediaCastManagerListener listener) {
        mOnMediaCastManagerListener = listener;
    }

    public MediaStatus getMediaStatus() {
        return mMediaStatus;
    }

    public void requestMediaShow(BaseFileInfo fileInfo) {
        synchronized (HttpServer.getInstance()) {
            if (HttpServer.getInstance().isAlive()) {
                HttpServer.getInstance().stopServer();
            }
            HttpServer.getInstance().bindPlayObject(fileInfo.getPath(), fileInfo.getName(), fileInfo.getFileType());
            try {
                HttpServer.getInstance().start();
                mMediaStatus = MediaStatus.REQUESTING;
                mService.sendMediaShowCommand(NetworkUtil.getWifiIpString(), HttpServer.DEFAULT_SERVER_PORT,
                        fileInfo.getPath().substring(1), fileInfo.getName(), fileInfo.getFileType());
            } catch (IOException e) {
                RLog.e(TAG, "requestMediaShow", e);
                onMediaFail();
            }
        }
    }

    public void exitMediaShow() {
        if (mMediaStatus != MediaStatus.IDLE && mMediaStatus != MediaStatus.END) {
            mService.sendExitMediaShowCommand();
        }
        mMediaStatus = MediaStatus.END;
    }

    @Override
    public void onMediaSuccess() {
        mMediaStatus = MediaStatus.PLAYING;
    }

    @Override
    public void onMediaFail() {
        mMediaStatus = MediaStatus.IDLE;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onMediaFail();
        }
    }

    @Override
    public void onOutOfRange() {
        mMediaStatus = MediaStatus.IDLE;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onOutOfRange();
        }
    }

    @Override
    public void onMediaPlayTime(int seconds) {
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onMediaPlayTime(seconds);
        }
    }

    @Override
    public void onMediaPlay() {
        mMediaStatus = MediaStatus.PLAYING;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onMediaPlay();
        }
    }

    @Override
    public void onMediaPause() {
        mMediaStatus = MediaStatus.PAUSED;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onMediaPause();
        }
    }

    @Override
    public void onExitMediaByServer() {
        mMediaStatus = MediaStatus.END;
        if (mOnMediaCastManagerListener != null) {
            mOnMediaCastManagerListener.onExit();
        }
    }

    public interface OnMediaCastManagerListener {
        void onMediaFail();

        void onOutOfRange();

        void onExit();

        void onMediaPlayTime(int playedTime);

        void onMediaPlay();

        void onMediaPause();
    }
}
