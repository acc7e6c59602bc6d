package com.evrovan.eid.ui.anim;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener 的空实现；构造时可传入一个被包装的监听，各回调转给它。
 */
public class AnimationListenerAdapter implements Animation.AnimationListener {
    private final Animation.AnimationListener mListener;

    public AnimationListenerAdapter() {
        this(null);
    }

    public AnimationListenerAdapter(Animation.AnimationListener listener) {
        mListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (mListener != null) {
            mListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (mListener != null) {
            mListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (mListener != null) {
            mListener.onAnimationRepeat(animation);
        }
    }
}
