package com.evrovan.map.android.maps.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory that creates threads with a name that includes a counter.
 */
final class ThreadNameFactory implements ThreadFactory {

    /**
     * Starts at 1, so threads are named "AsyncTask #1", "AsyncTask #2" and so on across every
     * thread this factory creates.
     */
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
    }

}
