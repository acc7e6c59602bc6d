package com.evrebex.maxhub.mobile.protocol.base;

/**
 * 镜像：请求大屏接收本机画面
 */
public interface MirrorContract {

    interface ClientApi {
        void registerListener(MirrorListener listener);

        void startMirror();

        void stopMirror();

        void setProjectionSize(int width, int height);
    }

    interface MirrorListener {
        /** accepted; the mirror data goes to the given port (old protocol) */
        void onMirrorSuccess(int port);

        /** accepted; the mirror data goes over the session (new protocol) */
        void onMirrorSuccess();

        void onMirrorFail();

        void onOutOfRange();

        void onResolutionChange(int width, int height);

        void onMirrorExitByServer();

        void onNotifyTcpInfo(int code);
    }
}
