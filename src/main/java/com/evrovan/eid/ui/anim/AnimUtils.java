/*
 * Shows or hides a View with an animation loaded from an anim resource, optionally overriding its
 * start offset and duration. Every overload forwards to one of two full methods and passes -1 for
 * any offset or duration it omits. Showing makes the view visible before its animation starts.
 * Hiding leaves the view visible while its animation runs and calls ViewUtils.showHideView(view,
 * false) only when it ends. Both full methods skip all work when ViewUtils reports the view
 * already in the target state.
 */
package com.evrovan.eid.ui.anim;

import android.support.annotation.AnimRes;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrovan.util.ui.ViewUtils;

/**
 * View动画。
 *
 */
public final class AnimUtils {

    public static void showView(final View view, @AnimRes final int animResID) {
        // A value of -1 means "keep the resource's value", because the full overload applies
        // offset and duration only when they are above zero.
        showView(view, -1, -1, animResID, null);
    }

    public static void showView(final View view, @AnimRes final int animResID,
                                Animation.AnimationListener animListener) {
        showView(view, -1, -1, animResID, animListener);
    }

    public static void showView(final View view, final long duration, @AnimRes final int animResID) {
        showView(view, -1, duration, animResID, null);
    }

    public static void showView(final View view, final long duration, @AnimRes final int animResID,
                                Animation.AnimationListener animListener) {
        showView(view, -1, duration, animResID, animListener);
    }

    public static void showView(final View view, final long startOffset,
                                final long duration, @AnimRes final int animResID) {
        showView(view, startOffset, duration, animResID, null);
    }

    public static void showView(final View view, final long startOffset,
                                final long duration, @AnimRes final int animResID,
                                Animation.AnimationListener animListener) {
        // Ends any running show or hide animation first: a hide's end hides the view, so the
        // check below sees it hidden and the show starts from its own first frame.
        if (view != null) {
            view.clearAnimation();
        }
        // Does nothing more when ViewUtils.isViewShow reports the view as shown, so a repeated
        // call does not restart the animation (a running show jumps to its end).
        if (!ViewUtils.isViewShow(view, true)) {
            view.setVisibility(View.VISIBLE);

            final Animation anim = AnimationUtils.loadAnimation(view.getContext(), animResID);

            // A zero or negative offset keeps the start offset defined in the animation resource;
            // passing 300, for example, delays the start by 300 ms.
            if (startOffset > 0) {
                anim.setStartOffset(startOffset);
            }

            if (duration > 0) {
                anim.setDuration(duration);
            }

            // The caller's listener is attached as is and may be null; nothing extra runs at the
            // end, since the view was already made visible above.
            anim.setAnimationListener(animListener);
            view.startAnimation(anim);
        }
    }

    public static void hideView(final View view, @AnimRes final int animResID,
                                Animation.AnimationListener animListener) {
        hideView(view, -1, -1, animResID, animListener);
    }

    public static void hideView(final View view, final long duration, @AnimRes final int animResID,
                                Animation.AnimationListener animListener) {
        hideView(view, -1, duration, animResID, animListener);
    }

    public static void hideView(final View view, final long startOffset,
                                final long duration, @AnimRes final int animResID,
                                Animation.AnimationListener animListener) {
        if (!ViewUtils.isViewHide(view, true)) {
            // Clearing here ends any animation still running on the view, such as an unfinished
            // show, before the hide animation replaces it.
            view.clearAnimation();

            final Animation anim = AnimationUtils.loadAnimation(view.getContext(), animResID);

            if (startOffset > 0) {
                anim.setStartOffset(startOffset);
            }

            if (duration > 0) {
                anim.setDuration(duration);
            }

            // The adapter wraps the caller's listener, and this override hides the view before
            // delegating, so the caller's onAnimationEnd already sees the view hidden.
            anim.setAnimationListener(new AnimationListenerAdapter(animListener) {

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtils.showHideView(view, false);
                    super.onAnimationEnd(animation);
                }
            });

            view.startAnimation(anim);
        }
    }
}
