/*
 * Lets the client view and operate the board's screen. Mirrored video arrives through
 * MirrorReceiver, and DecoderAdapter wraps each buffer as a ReceivedFrame for the callback to
 * decode. Touches go out through a RemoteTouchClient encoder. Control commands and their replies
 * travel as type-1 events on EventManager. notifyDecoderReady has to run first: it starts playback
 * and obtains the touch encoder, and until then the touch methods and the encoder side of
 * enableTouch and disableTouch do nothing. The session id is read from CrcpManager afresh on every
 * call, but the touch client and receiver are kept from construction.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.remote;

import com.evrebex.maxhub.crcp.video.receiver.IDecoderController;
import com.evrebex.maxhub.crcp.video.receiver.MirrorReceiver;
import com.evrebex.maxhub.crcp.video.receiver.RendererDescription;
import com.evrebex.maxhub.crcp.video.receiver.VideoReceiverListener;
import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.ExtensionContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.Event;
import com.evrebex.maxhub.mobile.protocol.newprotocol.event.EventManager;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder.DisplayUtil;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder.ReceivedFrame;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder2.DecoderFactory;
import com.evrebex.maxhub.remotetouchclient.ITouchListener;
import com.evrebex.maxhub.remotetouchclient.RemoteTouchClient;
import com.evrebex.maxhub.remotetouchclient.TouchEncoder;

import java.nio.ByteBuffer;

import mobile.log.RLog;

/**
 * 远程控制
 */
public class RemoteControlService implements ExtensionContract.ExtensionApi {

    /**
     * Shared by touch results, event replies and decoded-frame delivery; while it is null, all of
     * them are dropped.
     */
    private ExtensionContract.RemoteControlCallback listener;
    private TouchEncoder touchEncoder;
    private RemoteTouchClient touchClient;
    private MirrorReceiver mirrorReceiver;
    private DecoderAdapter decoderController;

    public RemoteControlService() {
        touchClient = CrcpManager.getInstance().getRemoteTouchClient();
        mirrorReceiver = CrcpManager.getInstance().getMirrorReceiver();

        // The receiver listener only logs, so playback state changes never reach the callback.
        mirrorReceiver.setListener(receiverListener);
        decoderController = new DecoderAdapter();
        // Registering the adapter with DecoderFactory is how received video reaches receiveData
        // below.
        DecoderFactory.getInstance().setDecoderController(decoderController);
        EventManager.getInstance().addListener(eventListener);
    }

    /**
     * 设置远程控制回调
     *
     * @param callback 回调
     */
    @Override
    public void setRemoteControlCallback(ExtensionContract.RemoteControlCallback callback) {
        this.listener = callback;
    }

    /**
     * 开始镜像
     */
    @Override
    public void notifyDecoderReady() {
        RLog.i("RemoteControlService", "mirror play from " + CrcpManager.getInstance().getSessionId());
        // Playback is requested for the session id current at this call.
        mirrorReceiver.getController().playFrom(CrcpManager.getInstance().getSessionId(), 0);
        // Replaces any earlier encoder, so touches after a second call go to the new session's
        // encoder.
        touchEncoder = touchClient.getEncoder(CrcpManager.getInstance().getSessionId());
        // A new listener object is made on every call. Touch start, stop and error are mapped to
        // the results 0, 1 and -1, and the error code only reaches the log.
        touchClient.setListener(new ITouchListener() {
            @Override
            public void onStart(String sessionId) {
                RLog.i("RemoteControlService", "remote touch has started");
                notifyRemoteResult(0);

            }

            @Override
            public void onStop(String sessionId) {
                RLog.i("RemoteControlService", "remote touch has stoped");
                notifyRemoteResult(1);
            }

            @Override
            public void onError(String sessionId, int errorCode) {
                RLog.i("RemoteControlService", "remote touch error:" + errorCode);
                notifyRemoteResult(-1);
            }
        });
    }

    /**
     * One place that turns touch client events into onRemoteControlResult codes, skipping them
     * while no callback is set.
     */
    private void notifyRemoteResult(int result) {
        if (listener != null) {
            listener.onRemoteControlResult(result);
        }
    }
    /**
     * 关闭镜像
     */
    @Override
    public void stopRemoteTouch() {
        RLog.i("RemoteControlService", "mirror tear down from " + CrcpManager.getInstance().getSessionId());
        // Only the video receive side is torn down; the touch client and encoder are left as they
        // are.
        mirrorReceiver.getController().teardownFrom(CrcpManager.getInstance().getSessionId());
    }

    /**
     * 开启远程控制
     */
    @Override
    public void enableTouch() {
        RLog.i("RemoteControlService", "start remote touch" + CrcpManager.getInstance().getSessionId());
        // The client is started before the encoder is opened. If notifyDecoderReady has not run
        // yet, only the client starts.
        touchClient.start(CrcpManager.getInstance().getSessionId());
        if (touchEncoder != null) {
            touchEncoder.open();
        }
    }

    /**
     * 关闭远程控制
     */
    @Override
    public void disableTouch() {
        RLog.i("RemoteControlService", "stop remote touch" + CrcpManager.getInstance().getSessionId());
        // Mirror of enableTouch: the client is stopped first, then the encoder is closed if there
        // is one.
        touchClient.stop(CrcpManager.getInstance().getSessionId());
        if (touchEncoder != null) {
            touchEncoder.close();
        }
    }

    @Override
    public void touchDown(float x, float y, int pointer) {
        if (touchEncoder != null) {
            // Coordinates go to the encoder as given, and the pointer id keeps separate fingers
            // apart. Touches are dropped while no encoder exists.
            touchEncoder.absPointDownMT(x, y, pointer);
        }
    }

    @Override
    public void touchMove(float x, float y, int pointer) {
        if (touchEncoder != null) {
            touchEncoder.absPointMoveMT(x, y, pointer);
        }
    }

    @Override
    public void touchUp(int pointer) {
        if (touchEncoder != null) {
            touchEncoder.absPointUpMT(pointer);
        }
    }

    @Override
    public void sendBack() {
        // Every button command is the same event apart from its id (102 here; 100 to 107 across
        // these methods). The board's replies come back with ids 200 to 203 and are handled in
        // handleEvent.
        Event event = new Event(1, 1, 102, null);
        EventManager.getInstance().sendEvent(event);
    }

    @Override
    public void sendHome() {
        Event event = new Event(1, 1, 103, null);
        EventManager.getInstance().sendEvent(event);
    }

    @Override
    public void sendTask() {
        Event event = new Event(1, 1, 104, null);
        EventManager.getInstance().sendEvent(event);
    }

    @Override
    public void sendAnnotation() {
        Event event = new Event(1, 1, 105, null);
        EventManager.getInstance().sendEvent(event);
    }

    @Override
    public void sendSidebar() {
        Event event = new Event(1, 1, 106, null);
        EventManager.getInstance().sendEvent(event);
    }

    @Override
    public void exitRemoteControl() {
        // Id 101 asks to leave remote control; the answer arrives as an event, not as a return
        // value.
        Event event = new Event(1, 1, 101, null);
        EventManager.getInstance().sendEvent(event);
    }

    @Override
    public void requestControl() {
        // Id 100 is the normal request, and 107 below is the forced variant. Both are answered
        // through handleEvent with success, occupied, replace or fail.
        Event event = new Event(1, 1, 100, null);
        EventManager.getInstance().sendEvent(event);
    }

    @Override
    public void forceRequestControl() {
        Event event = new Event(1, 1, 107, null);
        EventManager.getInstance().sendEvent(event);
    }

    private VideoReceiverListener receiverListener = new VideoReceiverListener() {
        @Override
        public void onError(String sessionId, int errorCode) {
            RLog.i("RemoteControlService", "rec onError: " + sessionId + "/" + errorCode);
        }

        @Override
        public void onPlay(String sessionId) {
            RLog.i("RemoteControlService", "rec onPlay: " + sessionId);
        }

        @Override
        public void onPause(String sessionId) {
            RLog.i("RemoteControlService", "rec onPause: " + sessionId);

        }

        @Override
        public void onTeardown(String sessionId) {
            RLog.i("RemoteControlService", "rec onTeardown: " + sessionId);
        }
    };

    private EventManager.EventListener eventListener = new EventManager.EventListener() {
        @Override
        public void onEvent(Event event) {
            // Events of any other type are ignored here.
            if (event.getType() == 1) {
                handleEvent(event);
            }
        }
    };

    private void handleEvent(Event event) {
        // Maps reply ids to callbacks: 200 success, 201 occupied, 202 replaced, 203 fail. Any
        // other id is ignored.
        switch (event.getId()) {
            case 200:
                if (listener != null) {
                    listener.onRemoteControlSuccess();
                }
                break;
            case 201:
                if (listener != null) {
                    // The event body is passed through untouched as the occupied detail.
                    listener.onRemoteControlOccupied(event.getBody());
                }
                break;
            case 202:
                if (listener != null) {
                    listener.onRemoteControlReplace();
                }
                break;
            case 203:
                if (listener != null) {
                    listener.onRemoteControlFail();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 解码器回调
     */
    private class DecoderAdapter implements IDecoderController {

        @Override
        public void receiveData(ByteBuffer data, long timestamp) {
            // A null buffer is logged and skipped, so the callback never sees an empty frame.
            if (data == null) {
                RLog.i("DecoderController", "receiveData: null");
                return;
            }
            ReceivedFrame receivedFrame = new ReceivedFrame();
            // The length comes from limit(), counting from index 0 whatever the position is. A
            // buffer with limit 1200 gives length 1200.
            receivedFrame.setLength(data.limit());
            receivedFrame.setBuffer(data);
            receivedFrame.setTimestamp(timestamp);

            // The frame is handed over on the thread that called receiveData.
            if (listener != null) {
                listener.onReceiveData(receivedFrame);
            }
        }
        @Override
        public void keepAspectRatio(boolean b) {
            RLog.i("DecoderController", "keepAspectRatio: " + b);
        }

        @Override
        public void teardown() {
            RLog.i("DecoderController", "teardown: ");

        }

        @Override
        public RendererDescription getResolution() {
            // Reports the device's full screen size as the renderer size, measured again on each
            // call.
            RendererDescription description = new RendererDescription();
            description.width = DisplayUtil.getScreenWidth(ClientManager.getInstance().getContext());
            description.height = DisplayUtil.getScreenHeight(ClientManager.getInstance().getContext());
            return description;
        }

        @Override
        public void onNotifyTcpInfo(int rtt, int receiveBufferSize, int lost, int bandwidth) {

        }
    }


}
