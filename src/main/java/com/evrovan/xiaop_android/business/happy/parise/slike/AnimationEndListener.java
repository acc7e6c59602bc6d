/*
 * Callback that receives the animation frame whose animation has ended.
 */
package com.evrovan.xiaop_android.business.happy.parise.slike;

public interface AnimationEndListener {
    void onAnimationEnd(AnimationFrame animationFrame);
}
