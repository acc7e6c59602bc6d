package com.evrebex.maxhub.mobile.protocol.base;

import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder.ReceivedFrame;

/**
 * 反向控制：接收大屏画面，向大屏发送触摸与按键
 */
public interface ExtensionContract {

    interface ExtensionApi {
        void setRemoteControlCallback(RemoteControlCallback callback);

        /** The local decoder is ready: start receiving the screen's picture. */
        void notifyDecoderReady();

        void stopRemoteTouch();

        void enableTouch();

        void disableTouch();

        void touchDown(float x, float y, int pointer);

        void touchMove(float x, float y, int pointer);

        void touchUp(int pointer);

        void sendBack();

        void sendHome();

        void sendTask();

        void sendAnnotation();

        void sendSidebar();

        void exitRemoteControl();

        void requestControl();

        void forceRequestControl();
    }

    interface RemoteControlCallback {
        void onReceiveData(ReceivedFrame frame);

        void onRemoteControlReplace();

        void onRemoteControlOccupied(String userId);

        void onRemoteControlSuccess();

        void onRemoteControlFail();

        void onRemoteControlResult(int result);
    }
}
