package org.obvelia.sipua;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.obvelia.media.MediaLauncher;
import org.obvelia.media.WebrtcLauncher;
import org.obvelia.sipua.phone.Call;
import org.obvelia.sipua.phone.Connection;

/**
 * The SIP user agent's call control as the app drives it: placing, answering and rejecting the
 * current call ({@link Receiver#ccCall}, {@link Receiver#ccConn}), each state change posted as a
 * {@link StateChangeEvent}, and the call's audio through the {@link MediaLauncher}. SIP signalling
 * to a server is not part of this layer here (no SIP stack is available).
 */
public class ObveliaEngine {

    private final Context mContext;
    private MediaLauncher mMedia;

    ObveliaEngine(Context context) {
        mContext = context;
    }

    private MediaLauncher media() {
        if (mMedia == null) {
            mMedia = WebrtcLauncher.getInstance(mContext);
        }
        return mMedia;
    }

    private void changeState(Call.State state) {
        Receiver.ccCall.setState(state);
        EventBus.getDefault().post(new StateChangeEvent(state));
    }

    /**
     * Calls target (a SIP user, or an "answer-"/"reject-" request for a pushed call).
     *
     * @param force place the call even when another one is alive
     * @return false when a call is already alive and force is off
     */
    public boolean call(String target, boolean force) {
        if (!force && Receiver.ccCall.getState().isAlive()) {
            return false;
        }
        Receiver.ccConn = new Connection(target);
        changeState(Call.State.DIALING);
        return true;
    }

    /**
     * Takes the ringing call: starts its audio.
     */
    public void answercall() {
        if (!Receiver.ccCall.getState().isRinging() && !Receiver.ccCall.getState().isDialing()) {
            return;
        }
        MediaLauncher media = media();
        media.init();
        media.startMedia();
        changeState(Call.State.ACTIVE);
    }

    /**
     * Rejects or hangs up the current call.
     */
    public void rejectcall() {
        if (!Receiver.ccCall.getState().isAlive()) {
            return;
        }
        if (mMedia != null && mMedia.isStarted()) {
            mMedia.stopMedia();
        }
        changeState(Call.State.DISCONNECTED);
    }

    /**
     * Leaves the SIP server: any call is ended.
     */
    public void unregister() {
        rejectcall();
        Receiver.ccCall.setState(Call.State.IDLE);
    }

    /**
     * @param mode AudioManager.MODE_IN_CALL for the earpiece, another mode for the loudspeaker
     */
    public int speaker(int mode) {
        return media().speakerMedia(mode);
    }

    /**
     * @return AudioManager.MODE_NORMAL while the loudspeaker is on, MODE_IN_CALL otherwise
     */
    public int getSpeakerMode() {
        return media().getSpeakerMode();
    }

    public int getOutputType() {
        return media().getOutputType();
    }

    public void togglebluetooth() {
        media().bluetoothMedia();
    }

    public boolean isInCall() {
        return Receiver.ccCall.getState() == Call.State.ACTIVE;
    }

    /**
     * Stops the call's audio (the call state is left as it is).
     */
    public void closeMedia() {
        if (mMedia != null && mMedia.isStarted()) {
            mMedia.stopMedia();
        }
    }

    public boolean togglemute(boolean isMute) {
        return media().muteMedia(isMute);
    }

    /**
     * Sends a keypad digit into the call as DTMF.
     *
     * @param duration tone length in ms (the media layer uses its own)
     */
    public boolean info(char c, int duration) {
        return media().sendDTMF(c);
    }
}
