/*
 * Extends ContextAsyncTask so that each lifecycle hook both runs an overridable local hook and
 * forwards to an optional Callback2. The pre-execute, result, finally and error overrides are
 * final, so subclasses customize through onSuccess, onErrorHook, onFinallyHook and
 * usesBackgroundPriority instead. Every forward checks callback for null, so the task also runs
 * with no callback, and setCallback returns this for chaining.
 */
package com.evrovan.map.android.maps.async;

import android.content.Context;

/**
 * An extension to {@link ContextAsyncTask} that holds a reference (strong)
 * to a {@link Callback2}.
 */
public abstract class ContextCallbackAsyncTask<Params, Progress, Result> extends
        ContextAsyncTask<Params, Progress, Result> {
    /**
     * Passed to the callback's onResult, onError and onCancelled; subclasses may assign it.
     */
    protected String tag = "";
    private Callback2<Result> callback = null;
    /**
     * Keeps a strong reference to the constructor's context in addition to whatever the parent
     * stores.
     */
    @SuppressWarnings("WeakerAccess")
    protected Context strongContext;


    public ContextCallbackAsyncTask(Context context,
                                    Callback2<Result> callback) {
    	super(context);
    	this.strongContext = context;
        this.callback = callback;
    }

    public ContextCallbackAsyncTask(Context context) {
        this(context, null);
    }

    public ContextCallbackAsyncTask<Params, Progress, Result> setCallback(
            Callback2<Result> callback) {
        this.callback = callback;
        return this;
    }
    
    @Override
    protected Context getContext() {
        return super.getContext();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // Nothing here runs unless getContext() returns non-null, so neither the priority hook nor
        // the callback's onPreExecute fires for a missing context.
        if (getContext() != null) {
            usesBackgroundPriority();

            if (callback != null) {
                callback.onPreExecute();
            }
        }
    }

    protected void usesBackgroundPriority() {
    }

    @Override
    protected final void handleResult(Result result) {
        onSuccess(result);
        if (callback != null) {
            callback.onResult(tag,result);
        }
    }
    
    protected void onFinallyHook() {
    }
    
    protected void onSuccess(Result result) {
    }

    @Override
    protected final void onFinally() {
        onFinallyHook();
        if (callback != null) {
            callback.onFinally();
        }
    }

    @Override
    protected final void onError(Throwable e) {
        // The local hook runs first, then the callback, and the parent's onError runs last.
        onErrorHook(e);
        if (callback != null) {
            callback.onError(tag,e);
        }
        super.onError(e);
    }

    protected void onErrorHook(Throwable e) {
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelledHook() {
        if (callback != null) {
            callback.onCancelled(tag);
        }
    }

    public static class Callback2<Result> {
        protected void onPreExecute() {
        }

        protected void onCancelled(String tag) {
        }

        protected void onError(String tag,Throwable e) {
        }

        protected void onFinally() {
        }

        protected void onResult(String tag,Result result) {
        }
    }
}
