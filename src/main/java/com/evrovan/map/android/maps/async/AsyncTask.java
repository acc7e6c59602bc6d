package com.evrovan.map.android.maps.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs doInBackground on one static pool shared by every subclass and delivers callbacks through a
 * Handler on the chosen Looper.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    private static final int CORE_THREADS = 5;         //线程池线程个数
    private static final int MAX_THREADS = 128;        //线程池最大线程
    private static final int KEEP_ALIVE_TIME = 10;     //线程空闲时间(秒)
    /**
     * Holds at most 10 queued tasks. The pool grows past CORE_THREADS only once this queue is
     * full. With 128 threads busy and 10 queued, DiscardOldestPolicy drops the oldest queued
     * future. That task never runs, so it never gets onPostExecute and never reaches FINISHED.
     */
    private static final BlockingQueue<Runnable> workQueue =       //任务队列
            new LinkedBlockingQueue<Runnable>(10);
    private static final ThreadFactory threadFactory =            //线程生成工厂
            new ThreadNameFactory();
    /**拒绝策略,抛弃最旧的任务 */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_THREADS,
                MAX_THREADS, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public static enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link AsyncTask#onPostExecute} has finished.
         */
        FINISHED;
    }

    final MessageHandler handler;

    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;
    /**
     * Volatile because execute runs on the caller's thread while finish runs on the handler's
     * looper.
     */
    private volatile Status status = Status.PENDING;

    /**
     * Picks the given looper, otherwise the calling thread's looper, otherwise the main looper. A
     * null looper passed from a thread without one therefore still gets callbacks on the main
     * thread.
     */
    public AsyncTask(Looper looper) {
        if(null != looper){
            handler = new MessageHandler(looper);
        }else if(null != Looper.myLooper()){
            handler = new MessageHandler(Looper.myLooper());
        }else{
            handler = new MessageHandler(Looper.getMainLooper());
        }
        // Worker and future are built once per instance. A FutureTask cannot be rerun, which is
        // why a task executes only once.
        worker = new TaskCallable(AsyncTask.this);
        future = new TaskFuture(AsyncTask.this,worker);
    }

    /**
     * Returns the current status of this task.
     *
     * @return The current status.
     */
    public final Status getStatus() {
        return status;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute} by the
     * caller of this task.
     *
     * @param params The parameters of the task.
     *
     * @return A result, defined by the subclass of this task.
     *
     * @see #onPreExecute()
     * @see #onPostExecute
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the handler's looper after {@link #execute} has been called.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
    }

    /**
     * <p>Runs on the handler's looper after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     *
     * <p>If the task was cancelled, the result is null.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     *
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled()
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the handler's looper when progress values are delivered.
     *
     * @param values The values indicating progress.
     *
     * @see #doInBackground
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * <p>Runs on the handler's looper when the task is reported as cancelled.</p>
     *
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     * normally.
     *
     * @return <tt>true</tt> if task was cancelled before it completed
     *
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * <p>Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful,
     * and this task has not started when <tt>cancel</tt> is called,
     * this task should never run. If the task has already started,
     * then the <tt>mayInterruptIfRunning</tt> parameter determines
     * whether the thread executing this task should be interrupted in
     * an attempt to stop the task.</p>
     *
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     *        task should be interrupted; otherwise, in-progress tasks are allowed
     *        to complete.
     *
     * @return <tt>false</tt> if the task could not be cancelled,
     *         typically because it has already completed normally;
     *         <tt>true</tt> otherwise
     *
     * @see #isCancelled()
     * @see #onCancelled()
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * <p>Executes the task with the specified parameters. The task returns
     * itself (this) so that the caller can keep a reference to it.</p>
     *
     * @param params The parameters of the task.
     *
     * @return This instance of AsyncTask.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *         {@link AsyncTask.Status#RUNNING} or {@link AsyncTask.Status#FINISHED}.
     */
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // Any status other than PENDING throws, so a task runs at most once.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Set before anything is queued so a repeated execute call is rejected.
        status = Status.RUNNING;
        
		// Code 4 queues onPreExecute instead of calling it directly. If the looper is busy,
		// onPreExecute may run after doInBackground has already started on the pool.
		handler.obtainMessage(4,new TaskMessage<Result>(this, (Result[]) null)).sendToTarget();

        // Params must be stored before the future is submitted, because the pool thread reads them
        // in TaskCallable.call.
        worker.params = params;
        executor.execute(future);

        return this;
    }

    @SuppressWarnings("unchecked")
    private void finish(Result result) {
        if (isCancelled()) {
            result = null;
        }
        onPostExecute(result);
        status = Status.FINISHED;
    }

    /**
     * Carries the params from execute to the pool thread.
     */
    static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }


    @SuppressWarnings({"RawUseOfParameterizedType"})
    static class TaskMessage<Data> {
        final AsyncTask task;
        final Data[] data;

        TaskMessage(AsyncTask task,Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class MessageHandler extends Handler {
        public MessageHandler(Looper looper){
            super(looper);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            TaskMessage result = (TaskMessage) msg.obj;
            // 1: result, 2: progress, 3: cancelled, 4: pre-execute
            switch (msg.what) {
                case 1:
                    // Expects the sender to wrap the result in an array of at least one element.
                    result.task.finish(result.data[0]);
                    break;
                case 4:
                    result.task.onPreExecute();
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
                case 3:
                    result.task.onCancelled();
                    break;
            }
        }
    }
}
