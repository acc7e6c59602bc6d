/*
 * Puts a page's content view, or a bare view, inside a frame layout that takes over the child's
 * layout params and stretches the child to fill it. The wrapper does not save or restore its
 * children's view state. Wrappers built from a page pass changed layout bounds on to that page's
 * onContentLayout.
 */
package com.evrovan.map.mobile.app;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NoSaveStateFrameLayout extends FrameLayout {
    private Page mChild;

    /**
     * Returns null when there is no page or no content view. Otherwise the wrapper's clickability
     * follows page.consumesClicks(), so touches on a page that consumes clicks stop at the
     * wrapper.
     */
    static ViewGroup wrap(Page page) {
        FrameLayout.LayoutParams lps;
        if (page == null || page.contentView == null) {
            return null;
        }
        View contentView = page.contentView;
        NoSaveStateFrameLayout ret = new NoSaveStateFrameLayout(contentView.getContext(), page);
        if (page.consumesClicks()) {
            ret.setClickable(true);
        } else {
            ret.setClickable(false);
        }
        // Move the layoutParams from child to wrapper.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams != null) {
            ret.setLayoutParams(layoutParams);
        }
        // The child gets fresh MATCH_PARENT params in both directions so it fills the wrapper,
        // which now holds the child's original params in the parent.
        lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lps);

        ret.addView(contentView);
        return ret;
    }

    /**
     * Unlike the page variant there is no null check, so view must not be null. The wrapper is
     * always clickable and focusable in touch mode, and FOCUS_AFTER_DESCENDANTS lets it take focus
     * itself only when no descendant wants it.
     */
    static ViewGroup wrap(final View view) {
        NoSaveStateFrameLayout ret = new NoSaveStateFrameLayout(view.getContext());
        ret.setFocusableInTouchMode(true);
        ret.setClickable(true);
        ret.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Move the layoutParams from child to wrapper.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            ret.setLayoutParams(layoutParams);
        }
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lps);

        ret.addView(view);
        return ret;
    }

    public NoSaveStateFrameLayout(Context context) {
        super(context);
    }

    public NoSaveStateFrameLayout(Context context, Page child) {
        super(context);
        mChild = child;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only page wrappers set mChild, and the page is told only when the bounds actually
        // changed.
        if (mChild != null && changed) {
            mChild.onContentLayout(left, top, right, bottom);
        }
    }

    /**
     * disable view state save of the children; only this layout's own state is saved
     *
     * @param container SparseArray
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    /**
     * disable view state restore of the children; only this layout's own state is restored
     *
     * @param container SparseArray
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
