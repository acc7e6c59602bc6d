package com.evrovan.xiaop_android.base;

/**
 * Presenter base: holds the attached view while it is attached.
 */
public abstract class BasePresenter<V extends IView> implements IPresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView(V view) {
        if (mView == view) {
            mView = null;
        }
    }
}
