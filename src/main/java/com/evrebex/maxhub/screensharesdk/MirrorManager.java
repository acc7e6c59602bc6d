/*
 * Controls screen mirroring from the phone side. startMirror stores the MediaProjection and asks
 * the mirror service to start, and the service answers through the MirrorListener callbacks. Those
 * callbacks update ScreenShare's status and fan out to the registered Listeners. With a port,
 * onMirrorSuccess sends the connect token through the mirror data sender and then starts
 * MirrorService through startMirror3; without a port, it starts MirrorService through
 * startMirror2. Stopping locally or by the server returns the status to CONNECTED unless it is
 * IDLE, tears down the projection and its notification, and notifies onExit.
 */
package com.evrebex.maxhub.screensharesdk;

import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.MirrorContract;
import com.evrebex.maxhub.mobile.protocol.base.ModuleContract;
import com.evrebex.maxhub.screensharesdk.common.task.RxTask;
import com.evrebex.maxhub.screensharesdk.common.utils.ListenerHandler;
import com.evrebex.maxhub.screensharesdk.common.utils.SystemUtil;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorHelper;
import com.evrebex.maxhub.screensharesdk.mirror.MirrorService;
import com.evrebex.maxhub.screensharesdk.notification.NotificationHelper;

import java.util.List;

public class MirrorManager implements MirrorContract.MirrorListener {

    private static final String TAG = "MirrorHelper";

    private MirrorContract.ClientApi mService;
    private RxTask mConnectMirrorRxTask;
    private ListenerHandler<Listener> mListenerHandler;

    MirrorManager() {
        mService = ClientManager.getInstance().getMirrorService();
        // Registers with the mirror service as soon as it is built, so service callbacks can
        // arrive before any Listener is added.
        mService.registerListener(this);
        mListenerHandler = new ListenerHandler<>();
    }

    public void addListener(Listener listener) {
        mListenerHandler.addListener(listener);
    }

    public void removeAllListener() {
        mListenerHandler.removeAllListeners();
    }


    public void startMirror(MediaProjection mediaProjection) {
        // PREPARE_MIRROR is set before the request; the service callbacks later move the status to
        // MIRRORING or back to CONNECTED.
        ScreenShare.getInstance().setStatus(ScreenShareStatus.PREPARE_MIRROR);
        MirrorHelper.getInstance().setMediaProjection(mediaProjection);
        mService.startMirror();
    }

    /**
     * This overload changes neither the status nor the stored projection.
     */
    public void startMirror() {
        mService.startMirror();
    }

    public void stopMirror() {
        // IDLE is kept as is, so stopping after a disconnect does not make the client look
        // connected again.
        if (ScreenShare.getInstance().getStatus() != ScreenShareStatus.IDLE) {
            ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED);
        }
        // false means a stop request is also sent to the mirror service while mirroring.
        stopProjectionService(false);
        onExit();
    }

    private void onExit() {
        for (Listener listener : getListenr()) {
            listener.onExit();
        }
    }

    public void destroyMirror() {
        stopMirror();
        MirrorHelper.getInstance().destroyProject();
    }


    private void connectProjectionServer(final int port) {
        // Only one token send is tracked; a newer port cancels the older task.
        cancelConnectMirrorTask();
        mConnectMirrorRxTask = new RxTask<Void, Void>() {
            @Override
            protected Void doInBackground() {
                return connect();
            }

            protected Void connect() {
                String token = ClientManager.getInstance().getCommandService().getConnectToken();
                // With an empty token nothing is sent and no success or failure callback follows.
                if (!TextUtils.isEmpty(token)) {
                    ClientManager.getInstance().getMirrorDataSender().send(token, port, new ModuleContract.SendCallback() {
                        @Override
                        public void onSuccess() {
                            // The projection size is set before startMirror3, using the screen
                            // size read at that moment.
                            mService.setProjectionSize(SystemUtil.getRecentScreenWidth(), SystemUtil.getRecentScreenHeight());
                            MirrorService.startMirror3(ScreenShare.getInstance().getContext());
                        }

                        @Override
                        public void onFailure() {
                            // A send failure goes through onMirrorFail, which sets CONNECTED and
                            // notifies listeners of onError.
                            MirrorManager.this.onMirrorFail();
                        }
                    });

                }
                return null;
            }
        };
        mConnectMirrorRxTask.execute();
    }

    private void cancelConnectMirrorTask() {
        if (mConnectMirrorRxTask != null && !mConnectMirrorRxTask.isCancelled()) {
            mConnectMirrorRxTask.cancel();
            mConnectMirrorRxTask = null;
        }
    }


    private void stopProjectionService(boolean isDisConnectServer) {
        // When the server ended mirroring (true), no stop request is sent back; a local stop sends
        // one only while MirrorHelper reports mirroring.
        if (!isDisConnectServer && MirrorHelper.getInstance().isMirroring()) {
            mService.stopMirror();
        }

        NotificationHelper.getInstance().showMirroringNotification(false);
        MirrorHelper.getInstance().stopProjection();
    }


    /**
     * 指令收到成功回复
     */
    @Override
    public void onMirrorSuccess(int port) {
        // The status and listeners switch to success right away, before the token send finishes. A
        // later send failure therefore gives listeners onSuccess followed by onError.
        ScreenShare.getInstance().setStatus(ScreenShareStatus.MIRRORING);
        connectProjectionServer(port);
        onSuccessNotify();
    }

    private void onSuccessNotify() {
        for (Listener listener : getListenr()) {
            listener.onSuccess();
        }
    }

    /**
     * 推流成功
     */
    @Override
    public void onMirrorSuccess() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.MIRRORING);
        // Passes -1 for width and height; onResolutionChange calls the same method with real
        // values.
        MirrorService.startMirror2(ScreenShare.getInstance().getContext(), -1, -1);
        onSuccessNotify();
    }

    /**
     * 指令收到失败回复
     */
    @Override
    public void onMirrorFail() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED);
        onErrorNotify();
    }

    private void onErrorNotify() {
        for (Listener listener : getListenr()) {
            listener.onError();
        }
    }

    /**
     * 指令收到超出范围回复
     */
    @Override
    public void onOutOfRange() {
        ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED);
        onOutOfRangeNotify();
    }

    private void onOutOfRangeNotify() {
        for (Listener listener : getListenr()) {
            listener.onOutOfRange();
        }
    }

    @Override
    public void onResolutionChange(int width, int height) {
        // Restarts the stream at the new size without changing the status or notifying listeners.
        MirrorService.startMirror2(ScreenShare.getInstance().getContext(), width, height);
    }

    /**
     * 服务器主动通知退出流媒体传输
     */
    @Override
    public void onMirrorExitByServer() {
        // Same teardown as stopMirror, but passing true skips the stop request to the service.
        if (ScreenShare.getInstance().getStatus() != ScreenShareStatus.IDLE) {
            ScreenShare.getInstance().setStatus(ScreenShareStatus.CONNECTED);
        }
        stopProjectionService(true);
        onExit();
    }

    /**
     * 大屏 TCP 推流状态信息
     *
     * @param code 推流状态码
     */
    @Override
    public void onNotifyTcpInfo(int code) {
        onNotifyTcpInfoNotify(code);
    }

    private void onNotifyTcpInfoNotify(int code) {
        for (Listener listener : getListenr()) {
            listener.onNotifyTcpInfo(code);
        }
    }

    private List<Listener> getListenr() {
        return mListenerHandler.getListeners();
    }

    public interface Listener {

        void onError();

        void onNotifyTcpInfo(int code);

        void onSuccess();

        void onOutOfRange();

        void onExit();
    }
}
