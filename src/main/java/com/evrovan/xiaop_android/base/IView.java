package com.evrovan.xiaop_android.base;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.trello.rxlifecycle.LifecycleTransformer;

/**
 * Screen contract that presenters use. BaseFragment implements it, and getContext and
 * startActivity match the Android Fragment methods with the same signatures.
 */
public interface IView {

    void showMessage(final @NonNull String message);

    void showLoading();

    void hideLoading();

    /**
     * In BaseFragment, delay is the number of milliseconds before pop.
     */
    void finish(int delay);

    Context getContext();

    void startActivity(final @NonNull Intent intent);

    <T> LifecycleTransformer<T> bindToLifecycle();


    void showSoftInput(View view);

    void hideSoftInput();


    /**
     * Activity Fragment 通用的启动 Fragment 方法
     *
     * @param toFragment 前往的 fragment
     */
    void startFragment(BaseFragment toFragment);

    /**
     * 同上有回调结果的启动 Fragment 方法
     * 对 Fragmentation 中的 startForResult 进行封装
     *
     * @param toFragment 前往的 fragment
     * @param requestCode 回调的 key，是请求方用于区别不同的返回
     */
    void startFragmentForResult(BaseFragment toFragment, int requestCode);
}
