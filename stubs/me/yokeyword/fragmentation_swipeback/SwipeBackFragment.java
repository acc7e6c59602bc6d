// Stand-in for the fragmentation library's swipe-back part (me.yokeyword.fragmentation_swipeback),
// which Maven Central does not serve: written from the app's callers. A SupportFragment whose view
// the user can drag away from the left edge to pop it.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackFragment extends SupportFragment {
    private SwipeBackLayout mSwipeBackLayout;
    private boolean mSwipeBackEnable = true;

    /** Wraps the fragment's view in the swipe-back layout; return the result from onCreateView. */
    public View attachToSwipeBack(View view) {
        SwipeBackLayout layout = getSwipeBackLayout();
        layout.attachToFragment(this, view);
        return layout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (mSwipeBackLayout == null) {
            mSwipeBackLayout = new SwipeBackLayout(getActivity());
            mSwipeBackLayout.setEnableGesture(mSwipeBackEnable);
        }
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }
}
