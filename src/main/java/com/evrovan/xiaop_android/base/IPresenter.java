/*
 * Presenters receive their view on attach and release it on detach.
 */
package com.evrovan.xiaop_android.base;

/**
 * IPresenter
 * @param <V>
 */
public interface IPresenter<V extends IView> {
    void attachView(V view);
    void detachView(V view);
}
