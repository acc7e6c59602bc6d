package com.evrebex.maxhub.mobile.protocol.base;

import com.evrebex.maxhub.mobile.protocol.media.frame.EncodedFrame;

/**
 * 镜像数据通道：把编码后的画面送往大屏
 */
public interface ModuleContract {

    interface ModuleApi {
        void send(String token, int port, SendCallback callback);

        void forwardFrame(EncodedFrame frame);

        void release();
    }

    interface SendCallback {
        void onSuccess();

        void onFailure();
    }
}
