/*
 * An event asking for a fragment to be opened. It carries the target fragment, optionally the
 * activity to open it in, a launch mode number (0 by default) and whether to pop while opening.
 * Each constructor sets either launchMode or isWithPop, never both, and the fragment-only forms
 * leave activity null.
 */
package com.evrovan.xiaop_android.base.event;

import android.app.Activity;

import com.evrovan.xiaop_android.base.BaseFragment;

/**
 * 打开新的fragment事件类
 */
public class StartFragmentEvent {

    /*对应的所在activity*/
    public Activity activity;
    public BaseFragment toFragment;
    /*打开新fragment的类型*/
    public int launchMode = 0;
    public boolean isWithPop = false;

    public StartFragmentEvent() {
    }

    public StartFragmentEvent(Activity activity, BaseFragment fragment) {
        this(activity, fragment, 0);
    }

    public StartFragmentEvent(Activity activity, BaseFragment fragment, int launchMode) {
        this.activity = activity;
        this.toFragment = fragment;
        this.launchMode = launchMode;
    }

    public StartFragmentEvent(Activity activity, BaseFragment fragment, boolean isWithPop) {

        this.activity = activity;
        this.toFragment = fragment;
        this.isWithPop = isWithPop;
    }

    public StartFragmentEvent(BaseFragment fragment) {
        this(null, fragment, 0);
    }

    public StartFragmentEvent(BaseFragment fragment, boolean isWithPop) {
        this(null, fragment, isWithPop);
    }
}
