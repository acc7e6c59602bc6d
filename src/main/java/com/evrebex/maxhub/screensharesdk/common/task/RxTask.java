package com.evrebex.maxhub.screensharesdk.common.task;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 后台任务：doInBackground 在 io 线程执行，结果、错误、进度与取消在主线程回调
 */
public abstract class RxTask<Result, Progress> {
    private volatile boolean cancelled;
    private Subscription subscription;

    protected abstract Result doInBackground();

    protected void onSuccess(Result result) {
    }

    protected void onError(Throwable e) {
    }

    protected void onCancelled() {
    }

    protected void onProgress(Progress progress) {
    }

    protected void publishProgress(final Progress progress) {
        if (cancelled) {
            return;
        }
        AndroidSchedulers.mainThread().createWorker().schedule(() -> {
            if (!cancelled) {
                onProgress(progress);
            }
        });
    }

    public void execute() {
        subscription = Observable.create(new Observable.OnSubscribe<Result>() {
            @Override
            public void call(Subscriber<? super Result> subscriber) {
                try {
                    Result result = doInBackground();
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!cancelled) {
                        onSuccess(result);
                    }
                }, e -> {
                    if (!cancelled) {
                        onError(e);
                    }
                });
    }

    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (subscription != null) {
            subscription.unsubscribe();
        }
        onCancelled();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
