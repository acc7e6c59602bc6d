/*
 * Singleton decoder factory that advertises H.264 as its only codec and answers each mirror video
 * request by handing the stored IDecoderController to the caller's ResponsMirror.
 * setDecoderController has to run before a request arrives; until then the field is null and
 * notify receives null.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.decoder2;

import com.evrebex.maxhub.crcp.video.receiver.IDecoderController;
import com.evrebex.maxhub.crcp.video.receiver.IDecoderFactory;
import com.evrebex.maxhub.crcp.video.receiver.ResponsMirror;

import mobile.log.RLog;

public class DecoderFactory implements IDecoderFactory {

    /**
     * Double-checked locking: volatile makes a fully constructed instance visible to threads that
     * skip the synchronized block.
     */
    private static volatile DecoderFactory instance;

    private IDecoderController decoderController;

    public static DecoderFactory getInstance() {
        if (instance == null) {
            synchronized (DecoderFactory.class) {
                if (instance == null) {
                    instance = new DecoderFactory();
                }
            }
        }
        return instance;
    }


    @Override
    public String getDecoderList() {
        // Fixed JSON reply that does not depend on decoderController; the array holds one entry,
        // "h264".
        return "{\"codec\": [\"h264\"]}";
    }

    public void setDecoderController(IDecoderController decoderController) {
        this.decoderController = decoderController;
    }


    @Override
    public void requestMirrorVideo(final String deviceId,
                                   final String encoderName,
                                   final boolean isKeepAspRatio,
                                   final int mode,
                                   final ResponsMirror responsMirror) {
        RLog.i("DecoderFactory", "requestMirrorVideo: " +
                "deviceId=" + deviceId + ", encoderName" + encoderName + ", isKeepAspRatio=" + isKeepAspRatio + ", mode=" + mode + ", responsMirror=" + responsMirror.toString());
        // deviceId, encoderName, isKeepAspRatio and mode are only logged. responsMirror must be
        // non-null, because the log line above already calls its toString.
        responsMirror.notify(decoderController);
    }
}
