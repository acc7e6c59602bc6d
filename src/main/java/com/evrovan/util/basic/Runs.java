/*
 * Runs a task and keeps any Throwable it raises from reaching the caller, either handing the
 * failure to a second task or printing the stack trace.
 */
package com.evrovan.util.basic;

/**
 * 工具类
 *
 */
public final class Runs {

    public static void runWithoutException(final Runnable run) {
        // With no handler, a failure only has its stack trace printed.
        runWithoutException(run, null);
    }

    /**
     * A null run does nothing; a throw from exceptionRun itself is not caught.
     */
    public static void runWithoutException(final Runnable run, final Runnable exceptionRun) {
        if (run != null) {
            try {
                run.run();
            } catch (Throwable e) {
                if (exceptionRun != null) {
                    exceptionRun.run();
                } else {
                    e.printStackTrace();
                }
            }
        }
    }
}
