/*
 * Carries one call state change: the new Call.State, optionally the VoipCallBean it concerns, and
 * a failure code that stays 0 unless setFailCode is called; setFailCode returns the same instance
 * so it can be chained onto a constructor.
 */
package org.obvelia.sipua;

import org.obvelia.sipua.phone.Call;

public class StateChangeEvent {
    public int failCode;
    public Call.State state;
    public VoipCallBean callInfo;

    public StateChangeEvent(Call.State state) {
        this.state = state;
    }

    public StateChangeEvent(Call.State state, VoipCallBean callInfo) {
        this.state = state;
        this.callInfo = callInfo;
    }

    public StateChangeEvent setFailCode(int failCode) {
        this.failCode = failCode;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StateChangeEvent.class.getSimpleName()).append('#').append(hashCode());
        builder.append('[');
        builder.append("failCode=").append(failCode);
        builder.append(",state=").append(state);
        builder.append(",callInfo=").append(callInfo);
        builder.append(']');
        return builder.toString();
    }
}
