package com.evrovan.map.mobile.common.task;

/**
 * Runs a task off the caller's thread (on the SDK's background thread).
 */
public class TaskRunner {

    public static void execute(Runnable task) {
        BackgroundExecutor.post(task);
    }
}
