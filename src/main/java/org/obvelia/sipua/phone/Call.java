package org.obvelia.sipua.phone;

/**
 * The current call and its state.
 */
public class Call {

    public enum State {
        IDLE, ACTIVE, HOLDING, DIALING, ALERTING, INCOMING, WAITING, DISCONNECTED, DISCONNECTING;

        public boolean isAlive() {
            return !(this == IDLE || this == DISCONNECTED || this == DISCONNECTING);
        }

        public boolean isRinging() {
            return this == INCOMING || this == WAITING;
        }

        public boolean isDialing() {
            return this == DIALING || this == ALERTING;
        }
    }

    private State state = State.IDLE;
    private long base;

    public synchronized State getState() {
        return state;
    }

    public synchronized void setState(State state) {
        if (state == State.ACTIVE && this.state != State.ACTIVE) {
            base = android.os.SystemClock.elapsedRealtime();
        }
        this.state = state;
    }

    /** elapsedRealtime when the call became active */
    public long getBase() {
        return base;
    }

    public boolean isIdle() {
        return !getState().isAlive();
    }
}
