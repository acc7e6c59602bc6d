/*
 * Thread that sets its own priority to Android's background level when it starts running, then
 * runs the task given at construction if that task is non-null.
 */
package com.evrovan.map.mobile.utils;

import android.os.Process;

class PriorityThread extends Thread {
    final NamedThreadFactory factory;
    final Runnable task;

    PriorityThread(NamedThreadFactory factory, Runnable task) {
        this.factory = factory;
        this.task = task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (task != null)
            task.run();
    }
}
