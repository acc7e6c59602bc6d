package com.yanzhenjie.permission;

/**
 * Continues (execute) or abandons (cancel) a request after its rationale.
 */
public interface RequestExecutor {
    void execute();

    void cancel();
}
