package com.evrovan.xiaop_android.dwarf.task;

/**
 * A dwarf upload or download task: how long one transfer may wait for the server before it
 * counts as failed, and whether the task holds what a transfer needs.
 */
public abstract class BaseDwarfTask {

    /**
     * 默认单次传输超时(毫秒)
     */
    public static final long DEFAULT_TIMEOUT = 5 * 60 * 1000L;

    private long timeout = DEFAULT_TIMEOUT;

    public long getTimeout() {
        return timeout;
    }

    public abstract boolean isLegal();
}
