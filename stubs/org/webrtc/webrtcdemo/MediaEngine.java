/*
 * Plain stand-in for the WebRTC demo's MediaEngine (org.webrtc.webrtcdemo), the vendor's native
 * voice engine (not available here). It keeps the call's media settings and its running/muted
 * state and routes the output (0 earpiece, 1 loudspeaker, 2 Bluetooth SCO) on the AudioManager,
 * so the app's SIP media layer can run; no audio is sent or received.
 */
package org.webrtc.webrtcdemo;

import android.content.Context;
import android.media.AudioManager;

public class MediaEngine {
    /** payload numbers of the codecs the engine offers, by index */
    private static final int[] CODEC_NUMBERS = {102, 3, 0, 8};

    private final Context context;
    private boolean audio;
    private boolean trace;
    private String remoteIp;
    private int audioCodec;
    private int rxPort;
    private int txPort;
    private boolean ec;
    private boolean ns;
    private boolean agc;
    private int outputType;
    private boolean running;
    private boolean muted;

    public MediaEngine(Context context) {
        this.context = context;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    /**
     * @return index of the codec with the payload number, or -1
     */
    public int getAudioCodecIndex(int payloadNumber) {
        for (int i = 0; i < CODEC_NUMBERS.length; i++) {
            if (CODEC_NUMBERS[i] == payloadNumber) {
                return i;
            }
        }
        return -1;
    }

    public void setAudioCodec(int codecIndex) {
        this.audioCodec = codecIndex;
    }

    public void setAudioRxPort(int port) {
        this.rxPort = port;
    }

    public void setAudioTxPort(int port) {
        this.txPort = port;
    }

    public void setEc(boolean enable) {
        this.ec = enable;
    }

    public void setNs(boolean enable) {
        this.ns = enable;
    }

    public void setAgc(boolean enable) {
        this.agc = enable;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(outputType == 1);
        if (outputType == 2) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    public int getOutputType() {
        return outputType;
    }

    public void start() {
        running = audio;
    }

    public void stop() {
        running = false;
    }

    public void dispose() {
        running = false;
    }

    public void mute(boolean mute) {
        this.muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isRunning() {
        return running;
    }

    public String getRemoteIp() {
        return remoteIp;
    }
}
