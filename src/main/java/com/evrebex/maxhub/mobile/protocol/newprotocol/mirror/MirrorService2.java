/*
 * Runs client-side screen mirroring over the CRCP connection: startMirror gets a video sender
 * controller for the current session and asks it to play, and stopMirror tears that controller
 * down. Status comes back by two paths, the DataHub controller callbacks (mirror started, output
 * size changed) and the mirror sender's VideoSenderListener (error, teardown, TCP info). Both
 * paths relay to the one MirrorListener stored by registerListener. Events that arrive while no
 * listener is registered are dropped, so registerListener has to run before startMirror for the
 * success notice to reach anyone.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror;

import com.evrebex.maxhub.crcp.video.sender.VideoSenderController;
import com.evrebex.maxhub.crcp.video.sender.VideoSenderListener;
import com.evrebex.maxhub.mobile.protocol.base.MirrorContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.data.DataController;
import com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.data.DataHub;

import mobile.log.RLog;

/**
 * 镜像服务
 */
public class MirrorService2 implements MirrorContract.ClientApi {

    /**
     * Read by every callback below; replaced, not added to, by each registerListener call.
     */
    private MirrorContract.MirrorListener listener;
    /**
     * Null until startMirror runs, which is why stopMirror checks it.
     */
    private VideoSenderController senderController;

    /**
     * The listener fields declared below are initialised before this body runs, so the objects
     * registered here are never null.
     */
    public MirrorService2() {
        CrcpManager.getInstance().addListener(protocolListener);
        DataHub.getInstance().setListener(mirrorCallback);
    }

    private DataController.ControllerListener2 mirrorCallback = new DataController.ControllerListener2() {
        @Override
        public void onMirrorSuccess() {
            // The success notice is handed to a new thread, so the caller of onMirrorSuccess
            // returns at once and the MirrorListener runs off that caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMirrorSuccess();
                    }
                }
            }).start();
        }

        @Override
        public void onResolutionChange(int width, int height) {
            // Unlike the success notice, the size change reaches the listener on the caller's own
            // thread.
            RLog.i("NewMirrorService", "NewMirrorService onResolutionChange" + width + "/" + height);
            if (listener != null) {
                listener.onResolutionChange(width, height);
            }
        }
    };

    /**
     * 设置回调监听
     *
     * @param callback 回调监听
     */
    @Override
    public void registerListener(MirrorContract.MirrorListener callback) {
        this.listener = callback;
    }

    /**
     * 开启镜像
     */
    @Override
    public void startMirror() {
        // Each call fetches a fresh controller for the session id current at that moment and
        // overwrites the previous one.
        senderController = CrcpManager.getInstance().getMirrorSender().getController(CrcpManager.getInstance().getSessionId());
        // The sender listener is attached before play, so error or teardown reports raised by play
        // can reach it.
        CrcpManager.getInstance().getMirrorSender().setListener(senderListener);
        RLog.i("NewMirrorService", "video sender controller tear down");
        senderController.play(0);
    }

    /**
     * 结束镜像
     */
    @Override
    public void stopMirror() {
        RLog.i("NewMirrorService", "video sender controller ");
        // A stop before any start does nothing.
        if (senderController != null) {
            senderController.teardown();
        }
    }

    /**
     * 分辨率变更
     *
     * @param width  横向像素
     * @param height 纵向像素
     */
    @Override
    public void setProjectionSize(int width, int height) {

    }

    private VideoSenderListener senderListener = new VideoSenderListener() {
        @Override
        public void onError(String sessionId, int errorCode) {
            // Any error code ends up as a plain onMirrorFail; the code itself only reaches the
            // log.
            RLog.i("NewMirrorService", "mirror fail" + errorCode);
            if (listener != null) {
                listener.onMirrorFail();
            }
        }

        @Override
        public void onPlay(String sessionId) {
            RLog.i("NewMirrorService", "mirror play");
        }

        @Override
        public void onResume(String sessionId) {
            RLog.i("NewMirrorService", "mirror resume");
        }

        @Override
        public void onPause(String sessionId) {
            RLog.i("NewMirrorService", "mirror pause");
        }

        @Override
        public void onTeardown(String sessionId) {
            RLog.i("NewMirrorService", "mirror tear down");
            // A teardown reported by the sender is passed on as an exit started by the server.
            if (listener != null) {
                listener.onMirrorExitByServer();
            }
        }

        @Override
        public void onTcpInfoNotify(String sessionId, int rtt, int sendBufferSize, int lost, int bandwidth) {
            if (listener != null) {
                // Only the round-trip time is forwarded; buffer size, loss and bandwidth are
                // dropped here.
                listener.onNotifyTcpInfo(rtt);
            }
        }
    };

    private CrcpManager.StateListener protocolListener = new CrcpManager.StateListener() {
        @Override
        public void onDisconnected2(String reason) {

        }

        @Override
        public void onError2(String reason, int errorCode) {

        }
    };
}
