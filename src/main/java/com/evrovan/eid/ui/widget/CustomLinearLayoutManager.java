package com.evrovan.eid.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose list scrolling can be locked (e.g. while a popup menu is shown over it).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isForbidListScroll = false; // 是否禁止列表滚动

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setForbidListScroll(boolean forbidListScroll) {
        isForbidListScroll = forbidListScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return !isForbidListScroll && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isForbidListScroll && super.canScrollHorizontally();
    }
}
