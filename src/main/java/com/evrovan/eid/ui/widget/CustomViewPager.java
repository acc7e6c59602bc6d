/*
 * A ViewPager with two switches: one stops the user from swiping between pages, and the other
 * turns every programmatic page change into an instant jump. Both are plain flags that are read on
 * each touch event or setCurrentItem call, so a change takes effect immediately.
 */
package com.evrovan.eid.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean isForbidScrollPage = false; // 是否禁止翻页
    private boolean isForbidSmoothScroll = false; // 是否禁止平滑滚屏

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While paging is forbidden, returning false leaves the touch to the child views and the
        // pager ignores drags.
        return !isForbidScrollPage && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isForbidScrollPage && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // A forbidden smooth scroll overrides the caller's choice; otherwise the caller's value is
        // kept.
        super.setCurrentItem(item, isForbidSmoothScroll ? false : smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Routed through the two-argument override with false so that the page changes without
        // animation; otherwise the default single-argument behavior is kept.
        if(isForbidSmoothScroll) {
            setCurrentItem(item, false);
        } else {
            super.setCurrentItem(item);
        }
    }

    public boolean isForbidScrollPage() {
        return isForbidScrollPage;
    }

    /**
     * Forbidding swipes does not block setCurrentItem, so code can still change pages.
     */
    public void setForbidScrollPage(boolean forbidScrollPage) {
        isForbidScrollPage = forbidScrollPage;
    }

    public boolean isForbidSmoothScroll() {
        return isForbidSmoothScroll;
    }

    public void setForbidSmoothScroll(boolean forbidSmoothScroll) {
        isForbidSmoothScroll = forbidSmoothScroll;
    }

}
