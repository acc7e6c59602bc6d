package org.obvelia.sipua;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.eid.base.AppEnvVars;

import org.dratevan.sip.provider.PhoneConfig;
import org.greenrobot.eventbus.EventBus;
import org.linphone.core.AccountCreator;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.Reason;
import org.obvelia.media.MediaLauncher;
import org.obvelia.media.WebrtcLauncher;
import org.obvelia.sipua.phone.Call;
import org.obvelia.sipua.phone.Connection;

import java.util.UUID;

/**
 * The SIP user agent's call control as the app drives it: placing, answering and rejecting the
 * current call ({@link Receiver#ccCall}, {@link Receiver#ccConn}), each state change posted as a
 * {@link StateChangeEvent} carrying the call ({@link VoipCallBean}), and the call's audio through
 * the {@link MediaLauncher}. The signalling goes through a SIP core (the Linphone library the app
 * carries) registered with the stored account ({@link Settings#getConfig()}); a call that rings
 * here is INCOMING, with its caller's number, and is taken by "answer-"/"reject-" its uuid.
 */
public class ObveliaEngine {

    private final Context mContext;
    private MediaLauncher mMedia;
    private Core mCore;
    private boolean mIterating;
    private final Runnable mIterate = new Runnable() {
        @Override
        public void run() {
            iterate();
            AppEnvVars.HANDLER.postDelayed(this, 80);
        }
    };
    /** the current call's SIP leg and the call as the app's events carry it */
    private org.linphone.core.Call mCall;
    private VoipCallBean mCallInfo;

    ObveliaEngine(Context context) {
        mContext = context;
    }

    private MediaLauncher media() {
        if (mMedia == null) {
            mMedia = WebrtcLauncher.getInstance(mContext);
        }
        return mMedia;
    }

    private void changeState(Call.State state, int failCode) {
        Receiver.ccCall.setState(state);
        EventBus.getDefault().post(new StateChangeEvent(state, mCallInfo).setFailCode(failCode));
    }

    /**
     * Registers with the SIP server of the stored account (its number, server and port); the SIP
     * core's events are handled on the main thread every 80 ms.
     */
    public synchronized void register() {
        PhoneConfig config = Settings.getConfig();
        if (TextUtils.isEmpty(config.username) || TextUtils.isEmpty(config.server)) {
            return;
        }
        if (mCore == null) {
            mCore = Factory.instance().createCore(null, null, mContext);
            mCore.addListener(new CoreListenerStub() {
                @Override
                public void onCallStateChanged(Core core, org.linphone.core.Call call, org.linphone.core.Call.State state, String message) {
                    sipStateChanged(call, state);
                }
            });
            mCore.start();
        }
        if (!mIterating) {
            mIterating = true;
            // the iteration kept on after unregister is replaced, so only one runs
            AppEnvVars.HANDLER.removeCallbacks(mIterate);
            AppEnvVars.HANDLER.post(mIterate);
        }
        mCore.clearProxyConfig();
        AccountCreator account = mCore.createAccountCreator(null);
        account.setUsername(config.username);
        account.setPassword(config.password);
        // the server is stored as the resolved address ("host/1.2.3.4")
        account.setDomain(config.server.replaceFirst("^.*/", "") + ":" + config.port);
        mCore.setDefaultProxyConfig(account.createProxyConfig());
    }

    private synchronized void iterate() {
        if (mCore != null) {
            mCore.iterate();
        }
    }

    private void sipStateChanged(org.linphone.core.Call call, org.linphone.core.Call.State state) {
        if (state == org.linphone.core.Call.State.IncomingReceived) {
            // a call rung by its push (tp 15) has no SIP leg yet: this is its leg
            if (mCall != null && Receiver.ccCall.getState().isAlive()) {
                call.decline(Reason.Busy);
                return;
            }
            mCall = call;
            mCallInfo = new VoipCallBean(UUID.randomUUID().toString());
            mCallInfo.voipuuid = mCallInfo.voipcallId;
            mCallInfo.voipnumber = call.getRemoteAddress().getUsername();
            mCallInfo.voipname = call.getRemoteAddress().getDisplayName();
            mCallInfo.type = "incoming";
            Receiver.ccConn = new Connection(mCallInfo.voipnumber);
            changeState(Call.State.INCOMING, 0);
        } else if (call != mCall) {
            return;
        } else if (state == org.linphone.core.Call.State.Connected) {
            MediaLauncher media = media();
            media.init();
            media.startMedia();
            changeState(Call.State.ACTIVE, 0);
        } else if (state == org.linphone.core.Call.State.End || state == org.linphone.core.Call.State.Error) {
            mCall = null;
            Reason reason = call.getErrorInfo() == null ? null : call.getErrorInfo().getReason();
            endCall(reason == Reason.Busy ? 486 : reason == Reason.Declined ? 603 : reason == Reason.NotFound ? 404 : 0);
        }
    }

    /**
     * Calls target (a SIP user), or answers/rejects the call ringing here with "answer-"/"reject-"
     * and its uuid.
     *
     * @param force place the call even when another one is alive
     * @return false when a call is already alive and force is off
     */
    public boolean call(String target, boolean force) {
        if (target != null && (target.startsWith("answer-") || target.startsWith("reject-"))) {
            if (mCallInfo != null && target.substring(7).equals(mCallInfo.voipuuid)) {
                if (target.startsWith("answer-")) {
                    answercall();
                } else {
                    rejectcall();
                }
            }
            return true;
        }
        if (!force && Receiver.ccCall.getState().isAlive()) {
            return false;
        }
        rejectcall();
        mCallInfo = new VoipCallBean(UUID.randomUUID().toString());
        mCallInfo.voipnumber = target;
        Receiver.ccConn = new Connection(target);
        changeState(Call.State.DIALING, 0);
        if (mCore == null) {
            register();
        }
        synchronized (this) {
            mCall = mCore == null ? null : mCore.inviteAddress(mCore.interpretUrl(target));
        }
        if (mCall == null) {
            endCall(0);
        }
        return true;
    }

    /**
     * Takes the ringing call: both sides connect and its audio starts (ACTIVE).
     */
    public void answercall() {
        if (mCall != null && Receiver.ccCall.getState().isRinging()) {
            mCall.accept();
        }
    }

    /**
     * Rejects or hangs up the current call (the other side's ends too).
     */
    public void rejectcall() {
        org.linphone.core.Call call = mCall;
        mCall = null;
        if (call != null) {
            call.terminate();
        }
        endCall(0);
    }

    private void endCall(int failCode) {
        if (!Receiver.ccCall.getState().isAlive()) {
            return;
        }
        if (mMedia != null && mMedia.isStarted()) {
            mMedia.stopMedia();
        }
        changeState(Call.State.DISCONNECTED, failCode);
    }

    /**
     * Leaves the SIP server: any call is ended.
     */
    public synchronized void unregister() {
        rejectcall();
        Receiver.ccCall.setState(Call.State.IDLE);
        if (mCore != null) {
            // keep iterating so the core can send the unregistration
            mCore.clearProxyConfig();
        }
        mIterating = false;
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
