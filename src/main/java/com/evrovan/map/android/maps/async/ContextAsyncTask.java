package com.evrovan.map.android.maps.async;

import android.content.Context;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * AsyncTask holding its Context weakly, with the work in executeInBackground (which may throw)
 * and the outcome split into hooks: a result goes to onResultHook then handleResult, a throwable
 * to onError; onFinally runs after either. Callbacks arrive on the main looper.
 */
public abstract class ContextAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<Context> contextRef;
    private volatile Throwable error;
    private int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

    public ContextAsyncTask(Context context) {
        super(Looper.getMainLooper());
        contextRef = new WeakReference<Context>(context);
    }

    protected Context getContext() {
        return contextRef.get();
    }

    protected abstract Result executeInBackground(Params... params) throws Throwable;

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            android.os.Process.setThreadPriority(priority);
            return executeInBackground(params);
        } catch (Throwable t) {
            error = t;
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
        onPreExecuteHook();
    }

    @Override
    protected final void onPostExecute(Result result) {
        try {
            if (error != null) {
                onError(error);
            } else {
                onResultHook(result);
                handleResult(result);
            }
        } finally {
            onFinally();
        }
    }

    @Override
    protected void onCancelled() {
        try {
            onCancelledHook();
        } finally {
            onFinally();
        }
    }

    /**
     * execute, with a refused start (already run, pool refused) reported through onError.
     */
    public final void executeSafely(Params... params) {
        try {
            execute(params);
        } catch (RuntimeException e) {
            onError(e);
            onFinally();
        }
    }

    /**
     * Thread priority the work runs at (android.os.Process).
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    protected void onPreExecuteHook() {
    }

    protected void onResultHook(Result result) {
    }

    protected void handleResult(Result result) {
    }

    protected void onError(Throwable e) {
    }

    protected void onCancelledHook() {
    }

    protected void onFinally() {
    }
}
