/*
 * Scrolls a RecyclerView that uses a LinearLayoutManager so that a chosen adapter position ends up
 * at the top edge of the list, either instantly or smoothly. moveToPosition picks one of three
 * paths based on the visible range. When the target lies below the visible items, it first scrolls
 * the target into view. It then leaves a pending move in destiPosition, isMoving and isSmoothMove,
 * which the scroll callbacks finish with a second scroll equal to the target child's top offset.
 * The constructor registers the helper as a scroll listener on the list.
 */
package com.evrovan.eid.ui.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.lang.ref.SoftReference;

public class RecyclerViewLocateHelper extends RecyclerView.OnScrollListener {

    /**
     * Held through a SoftReference; once the list has been reclaimed, moveToPosition returns
     * false.
     */
    private SoftReference<RecyclerView> recyclerViewRef;
    private LinearLayoutManager mLinearLayoutManager;

    private int destiPosition = 0;
    private boolean isSmoothMove = false;
    private boolean isMoving = false;

    public RecyclerViewLocateHelper(RecyclerView recyclerView) {
        recyclerViewRef = new SoftReference<RecyclerView>(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            mLinearLayoutManager = (LinearLayoutManager) layoutManager;
        } else {
            // Any layout manager other than a LinearLayoutManager makes construction fail, because
            // the visible-position lookups below need it.
            throw new IllegalArgumentException("no LinearLayoutManager");
        }

        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A pending smooth move is finished only when scrolling reaches idle; the flags are
        // cleared first so the correcting scroll cannot trigger this block again.
        if (isMoving && newState == RecyclerView.SCROLL_STATE_IDLE) {
            if(isSmoothMove) {
                isMoving = false;
                isSmoothMove = false;
                // Index of the target among the laid-out children, e.g. target 12 with first
                // visible 7 gives child 5; an index outside the child range skips the correction.
                int n = destiPosition - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < recyclerView.getChildCount()) {
                    int top = recyclerView.getChildAt(n).getTop();
                    recyclerView.smoothScrollBy(0, top);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // An instant move is finished on the first scroll callback after the jump rather than
        // waiting for idle.
        if (isMoving && !isSmoothMove) {
            isMoving = false;
            isSmoothMove = false;
            int n = destiPosition - mLinearLayoutManager.findFirstVisibleItemPosition();
            if (0 <= n && n < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(n).getTop();
                // Scrolling by the child's top moves the target to the top edge; a top of 240
                // scrolls the content up by 240 pixels.
                recyclerView.scrollBy(0, top);
            }
        }
    }

    public boolean moveToPosition(int n, boolean isSmoothMove) {
        RecyclerView recyclerView = recyclerViewRef == null ? null : recyclerViewRef.get();
        if (recyclerView == null || mLinearLayoutManager == null) {
            return false;
        }

        int count = mLinearLayoutManager.getItemCount();
        if (count == 0) {
            return false;
        }
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
        // Targets outside 0 to count-1 show a toast message and return false.
        if (n < 0 || n >= count) {
            ToastUtils.toast("滚动超出范围");
            return false;
        }
        // When the target is the last item and it is already visible, true is returned without any
        // scrolling.
        if (lastVisibleItemPosition == count - 1 && lastVisibleItemPosition == n) {
            // 最后一个Item已经显示了。
            return true;
        }
        try {
            // Example with items 3 to 8 visible: target 2 takes the first branch, 5 the second,
            // and 12 the third.
            destiPosition = n;
            // A target at or above the first visible item gets a single plain scroll and no
            // follow-up is queued.
            if (n <= firstVisibleItemPosition) {
                if (isSmoothMove) {
                    recyclerView.smoothScrollToPosition(n);
                } else {
                    recyclerView.scrollToPosition(n);
                }
            } else if (n <= lastVisibleItemPosition) {
                // A visible target is moved to the top directly by its view's top offset; if no
                // view is found, the exception is caught below and false is returned.
                int top = mLinearLayoutManager.findViewByPosition(n).getTop();
                if (isSmoothMove) {
                    recyclerView.smoothScrollBy(0, top);
                } else {
                    recyclerView.scrollBy(0, top);
                }
            } else {
                // The flags are set before scrolling so that the callbacks fired by this scroll
                // see the pending move.
                isMoving = true;
                this.isSmoothMove = isSmoothMove;
                if (isSmoothMove) {
                    recyclerView.smoothScrollToPosition(n);
                } else {
                    recyclerView.scrollToPosition(n);
                }
            }
            return true;
        } catch (Exception e) {
            // Any exception raised while scrolling is printed and the call returns false.
            e.printStackTrace();
        }
        return false;
    }

    public boolean isLastItem(int n) {
        // True when n is the last adapter position; with an empty adapter, this holds for n equal
        // to -1.
        return mLinearLayoutManager != null && mLinearLayoutManager.getItemCount() - 1 == n;
    }
}
