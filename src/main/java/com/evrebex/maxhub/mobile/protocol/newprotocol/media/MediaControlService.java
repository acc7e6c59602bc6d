/*
 * Forwards MediaContract playback commands to CrcpManager's MediaPlaySender and relays its
 * playback notifications to the MediaCallback. playListener reaches the sender only through
 * setMediaCallback, so this class receives notifications only after that call. The sender exists
 * only if the file-show feature flag was on when CrcpManager was built; otherwise
 * getMediaPlaySender() returns null and every method here that uses it throws
 * NullPointerException. Each relay logs the notice and forwards it only when a callback is set.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.media;

import com.evrebex.maxhub.filesender.media.OnMediaPlayListener;
import com.evrebex.maxhub.mobile.protocol.base.MediaContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.CrcpManager;

import mobile.log.RLog;

public class MediaControlService implements MediaContract.MediaApi {

    private MediaContract.MediaCallback listener;

    @Override
    public void setMediaCallback(MediaContract.MediaCallback listener) {
        this.listener = listener;
        // init runs again on every setMediaCallback call, each time with the same playListener
        // object held in the field.
        CrcpManager.getInstance().getMediaPlaySender().init(playListener);
    }

    @Override
    public void sendMediaShowCommand(String ip, int port, String name, String code, int millisecond) {
        RLog.i("NewMediaControlService","sendMediaShowCommand ip:" + ip + "/port:" + port + "/uri:" + name + "/name:"
                + code + "/type:" + millisecond);
        // All arguments pass to the sender unchanged.
        CrcpManager.getInstance().getMediaPlaySender().sendMediaShowCommand(ip, port, name, code, millisecond);
    }

    @Override
    public void sendChangeVolumeCommand(int i) {
        RLog.i("NewMediaControlService","sendChangeVolumeCommand");
        CrcpManager.getInstance().getMediaPlaySender().sendChangeVolumeCommand(i);
    }

    @Override
    public void sendMediaStartCommand() {
        RLog.i("NewMediaControlService","sendMediaStartCommand");
        CrcpManager.getInstance().getMediaPlaySender().sendMediaStartCommand();
    }

    @Override
    public void sendMediaPauseCommand() {
        RLog.i("NewMediaControlService","sendMediaPauseCommand");
        CrcpManager.getInstance().getMediaPlaySender().sendMediaPauseCommand();
    }

    @Override
    public void sendMediaProgressCommand(double d) {
        RLog.i("NewMediaControlService","sendMediaProgressCommand" + d);
        // The position value is passed through unchanged; no range check happens here.
        CrcpManager.getInstance().getMediaPlaySender().sendMediaProgressCommand(d);
    }

    @Override
    public void sendExitMediaShowCommand() {
        RLog.i("NewMediaControlService","sendExitMediaShowCommand");
        // Exit maps to the sender's sendExitMediaCommand.
        CrcpManager.getInstance().getMediaPlaySender().sendExitMediaCommand();
    }

    private OnMediaPlayListener playListener = new OnMediaPlayListener() {
        @Override
        public void onMediaSuccess() {
            RLog.i("NewMediaControlService","Media onMediaSuccess");
            if(listener != null) {
                listener.onMediaSuccess();
            }
        }

        @Override
        public void onMediaFail() {
            RLog.i("NewMediaControlService","Media onMediaFail");
            if(listener != null) {
                listener.onMediaFail();
            }
        }

        @Override
        public void onOutOfRange(int code) {
            RLog.i("NewMediaControlService","Media onOutOfRange:" + code);
            if(listener != null) {
                listener.onOutOfRange();
            }
        }

        @Override
        public void onMediaPlayTime(int seconds) {
            RLog.i("NewMediaControlService","Media onMediaPlayTime:" + seconds);
            if(listener != null) {
                listener.onMediaPlayTime(seconds);
            }
        }

        @Override
        public void onMediaPlay() {
            RLog.i("NewMediaControlService","Media onMediaPlay:");
            if(listener != null) {
                listener.onMediaPlay();
            }
        }

        @Override
        public void onMediaPause() {
            RLog.i("NewMediaControlService","Media onMediaPause");
            if(listener != null) {
                listener.onMediaPause();
            }
        }

        @Override
        public void onExitMediaByServer() {
            RLog.i("NewMediaControlService","Media onExitMediaByServer");
            if(listener != null) {
                listener.onExitMediaByServer();
            }
        }
    };
}
