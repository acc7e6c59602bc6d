/*
 * Immutable shake-start message that stamps its own creation time, so a receiver can use isOverDue
 * to drop any event older than 1.5 seconds.
 */
package com.evrovan.xiaop_android.shake.event;

/**
 * 摇一摇开始事件
 */
public class ShakeStartEvent {
    /**
     * 速率
     */
    public final double speed;
    /**
     * 时间戳
     */
    public final long timeMillis;

    public ShakeStartEvent(double speed) {
        this.speed = speed;
        this.timeMillis = System.currentTimeMillis();
    }

    /**
     * 是否过期事件(太久远的事件)
     * @return true->过期
     */
    public boolean isOverDue() {
        // Strictly greater than: an event created at t is still current at t+1500 ms and counts as
        // overdue from t+1501 ms on.
        return System.currentTimeMillis() - timeMillis > 1500L;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("ShakeStartEvent#").append(hashCode()).append("[");
        b.append("speed=").append(speed);
        b.append(",timeMillis=").append(timeMillis);
        b.append(",isOverDue=").append(isOverDue()).append("]");
        return b.toString();
    }
}
