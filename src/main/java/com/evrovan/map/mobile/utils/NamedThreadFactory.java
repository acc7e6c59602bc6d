/*
 * Creates PriorityThreads named from the owning pool's threadNamePrefix, read at each creation,
 * plus a counter that starts at 1 per factory, giving "prefix-1", "prefix-2" and so on.
 */
package com.evrovan.map.mobile.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
    final LazyThreadPool pool;
    AtomicInteger threadCount;

    NamedThreadFactory(LazyThreadPool pool) {
        this.pool = pool;
        threadCount = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new PriorityThread(this, runnable);
        thread.setName(pool.threadNamePrefix + "-" + threadCount.incrementAndGet());
        return thread;
    }
}
