package com.evrovan.map.mobile.common.task;

/**
 * 异步任务回调接口
 * @param <Result>
 */
public interface TaskCallback<Result> {
    /**
     * 任务执行完成，结束回调。
     */
    void onSuccess(Result result);

    /**
     * 任务执行中发生异常的回调。
     */
    void onError(Throwable throwable);

    /**
     * 任务是否已经取消。
     */
    boolean isCancelled();

    /**
     * 任务开始执行前的回调。
     */
    default void onStart() {
    }
}
