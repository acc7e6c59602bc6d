/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

/**
 * One call leg of a core. Its peer is the other user's leg (or a conference room of the SIP
 * stand-in); state changes are queued on the core and reach the listeners on iterate(), as the
 * SDK does.
 */
public class Call {
    public enum State {
        Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
        Connected, StreamsRunning, Pausing, Paused, Resuming, Referred, Error, End, PausedByRemote,
        UpdatedByRemote, IncomingEarlyMedia, Updating, Released, EarlyUpdatedByRemote, EarlyUpdating
    }

    public enum Dir { Outgoing, Incoming }

    /** the callee's core: set when a callee not registered yet registers */
    Core core;
    final Dir dir;
    final Address remoteAddress;
    Call peer;
    /** the room a call to a conference number joined (null for a person-to-person call) */
    SipNetwork.Room room;
    /** when the callee answered (0 while not answered) */
    long answeredAt;
    private volatile State state = State.Idle;
    private ErrorInfo errorInfo;
    private final CallParams params = new CallParams();
    private final CallParams remoteParams = new CallParams();

    Call(Core core, Dir dir, Address remoteAddress) {
        this.core = core;
        this.dir = dir;
        this.remoteAddress = remoteAddress;
    }

    void setState(State newState, Reason reason, String message) {
        state = newState;
        if (reason != null) {
            errorInfo = new ErrorInfo(reason, message);
        }
        core.notifyCallState(this, newState, message);
        if (newState == State.End || newState == State.Error) {
            state = State.Released;
            core.removeCall(this);
            core.notifyCallState(this, State.Released, message);
        }
    }

    boolean isEnded() {
        return state == State.End || state == State.Error || state == State.Released;
    }

    public State getState() {
        return state;
    }

    public Dir getDir() {
        return dir;
    }

    public Address getRemoteAddress() {
        return remoteAddress;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public CallParams getCurrentParams() {
        return params;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public Call getReplacedCall() {
        return null;
    }

    /** Answers an incoming call: both legs connect. */
    public int accept() {
        if (dir != Dir.Incoming || state != State.IncomingReceived) {
            return -1;
        }
        SipNetwork.get().connect(this);
        return 0;
    }

    public int decline(Reason reason) {
        if (dir != Dir.Incoming || isEnded()) {
            return -1;
        }
        SipNetwork.get().hangUp(this, reason);
        return 0;
    }

    public int terminate() {
        if (isEnded()) {
            return -1;
        }
        SipNetwork.get().hangUp(this, dir == Dir.Incoming && state == State.IncomingReceived ? Reason.Declined : null);
        return 0;
    }

    public int pause() {
        if (state != State.StreamsRunning) {
            return -1;
        }
        setState(State.Pausing, null, "Pausing call");
        setState(State.Paused, null, "Call paused");
        return 0;
    }

    public int resume() {
        if (state != State.Paused && state != State.Pausing) {
            return -1;
        }
        setState(State.Resuming, null, "Resuming");
        setState(State.StreamsRunning, null, "Streams running");
        return 0;
    }

    public void deferUpdate() {
    }

    public void sendDtmf(char dtmf) {
        SipNetwork.get().dtmf(this, dtmf);
    }

    /** Levels in dB; the stand-in carries no audio, so it reports silence. */
    public float getRecordVolume() {
        return -120f;
    }

    public float getPlayVolume() {
        return -120f;
    }
}
