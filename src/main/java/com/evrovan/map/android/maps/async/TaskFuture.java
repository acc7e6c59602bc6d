package com.evrovan.map.android.maps.async;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future an AsyncTask runs on the pool: when the work ends it posts the result (message 1)
 * or the cancellation (message 3) to the task's handler.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class TaskFuture extends FutureTask {
    private final AsyncTask task;

    TaskFuture(AsyncTask task, AsyncTask.WorkerCallable worker) {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done() {
        Object result;
        try {
            result = get();
        } catch (InterruptedException e) {
            return;
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            ((android.os.Handler) task.handler).obtainMessage(3, new AsyncTask.TaskMessage(task, (Object[]) null)).sendToTarget();
            return;
        }
        ((android.os.Handler) task.handler).obtainMessage(1, new AsyncTask.TaskMessage(task, result)).sendToTarget();
    }
}
