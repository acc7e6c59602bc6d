/*
 * Executor whose ThreadPoolExecutor is built on the first execute call. corePoolSize, maxPoolSize
 * and keepAliveTime (in milliseconds) are read once at that point, so they must be set beforehand
 * and later changes do not reach the pool. Threads come from a NamedThreadFactory bound to this
 * pool.
 */
package com.evrovan.map.mobile.utils;

import com.evrovan.map.mobile.common.Shutdownable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LazyThreadPool implements Shutdownable, Executor {
    int corePoolSize;
    int maxPoolSize;
    long keepAliveTime;

    protected volatile ThreadPoolExecutor executor;

    String threadNamePrefix;

    @Override
    public void execute(Runnable runnable) {
        // The unlocked null check skips the lock once the volatile executor is published;
        // ensureExecutor checks again under the lock, so only one pool is built.
        if (executor == null)
            ensureExecutor();

        executor.execute(runnable);
    }

    protected BlockingQueue<Runnable> createQueue() {
        // Holds up to 1024 tasks. Once it is full and maxPoolSize threads are busy,
        // DiscardOldestPolicy drops the oldest queued task without notice to admit the new one.
        return new LinkedBlockingQueue<Runnable>(1024);
    }

    private synchronized void ensureExecutor() {
        if (executor == null) {
            BlockingQueue<Runnable> workQueue = createQueue();
            ThreadPoolExecutor newExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
                    workQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

            newExecutor.setThreadFactory(new NamedThreadFactory(this));
            executor = newExecutor;
        }
    }

    @Override
    public void shutdown() {
        // Does nothing before first use; after shutdown, DiscardOldestPolicy drops further execute
        // calls silently.
        if (executor != null)
            executor.shutdown();
    }
}
