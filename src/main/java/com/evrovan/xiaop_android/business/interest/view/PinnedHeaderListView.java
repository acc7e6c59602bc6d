package com.evrovan.xiaop_android.business.interest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * Pull-down list with a pinned copy of its last header row: once that row scrolls past the top,
 * the pinned view set by setPinnedHeaderView is drawn at the top instead. The adapter (when it is a
 * PinnedHeaderListAdapter) says per row whether the pinned view stays or is pushed up by the row,
 * and gets the pinned view with its alpha to fill in.
 */
public class PinnedHeaderListView extends PullDownRefreshListView {

    public interface PinnedHeaderListAdapter {
        /**
         * The pinned view stays at the top over this row.
         */
        int PINNED_HEADER_STAY = 0;
        /**
         * This row pushes the pinned view up as its bottom passes under it.
         */
        int PINNED_HEADER_PUSHED_UP = 1;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private boolean mDynamicAlpha;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * With the effect on, a pinned view being pushed up fades out as it leaves.
     */
    public void setEnabledPinnedHeaderDynamicAlphaEffect(boolean enabled) {
        mDynamicAlpha = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            onPinnedHeaderScroll(getFirstVisiblePosition());
        }
    }

    /**
     * Called from the scroll listener with the first visible position (headers included).
     */
    public void onPinnedHeaderScroll(int firstVisibleItem) {
        if (mHeaderView == null) {
            return;
        }
        // The last header row is the scrolling copy of the pinned view.
        int anchor = getHeaderViewsCount() - 1;
        View first = getChildAt(0);
        if (first == null || firstVisibleItem < anchor || (firstVisibleItem == anchor && first.getTop() >= 0)) {
            mHeaderVisible = false;
            invalidate();
            return;
        }
        int position = firstVisibleItem - getHeaderViewsCount();
        PinnedHeaderListAdapter adapter = getPinnedAdapter();
        int state = adapter != null && position >= 0 ? adapter.getPinnedHeaderState(position)
                : PinnedHeaderListAdapter.PINNED_HEADER_STAY;
        int y = 0;
        int alpha = MAX_ALPHA;
        if (state == PinnedHeaderListAdapter.PINNED_HEADER_PUSHED_UP && first.getBottom() < mHeaderHeight) {
            y = first.getBottom() - mHeaderHeight;
            if (mDynamicAlpha && mHeaderHeight > 0) {
                alpha = MAX_ALPHA * (mHeaderHeight + y) / mHeaderHeight;
            }
        }
        if (adapter != null) {
            adapter.configurePinnedHeader(mHeaderView, position, alpha);
        }
        if (mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
        }
        mHeaderVisible = true;
        invalidate();
    }

    private PinnedHeaderListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedHeaderListAdapter ? (PinnedHeaderListAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible) {
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
