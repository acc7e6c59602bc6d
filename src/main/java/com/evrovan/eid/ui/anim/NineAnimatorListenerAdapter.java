package com.evrovan.eid.ui.anim;

import com.nineoldandroids.animation.Animator;

/**
 * nineoldandroids Animator.AnimatorListener 的空实现
 */
public class NineAnimatorListenerAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
