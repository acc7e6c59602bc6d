// Stand-in for the sticky-headers part of jiang111's IndexRecyclerView
// (com.jiang.android.lib.adapter.expand), which Maven Central does not serve: written from the
// app's callers. An ItemDecoration for a vertical list that leaves room above the first item of
// each section for its header view, draws the headers there, and keeps the header of the section
// at the top of the list pinned, pushed up by the next section's header.
package com.jiang.android.lib.adapter.expand;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {
    private final StickyRecyclerHeadersAdapter mAdapter;
    /** Bound header views by header id. */
    private final LongSparseArray<View> mHeaderViews = new LongSparseArray<>();
    private RecyclerView.Adapter<?> mObservedAdapter;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            mHeaderViews.clear();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mHeaderViews.clear();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mHeaderViews.clear();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mHeaderViews.clear();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mHeaderViews.clear();
        }
    };

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
        if (adapter instanceof RecyclerView.Adapter) {
            // Header content follows the data: rebind after every change.
            mObservedAdapter = (RecyclerView.Adapter<?>) adapter;
            mObservedAdapter.registerAdapterDataObserver(mObserver);
        }
    }

    private boolean hasHeader(int position) {
        return position >= 0 && position < mAdapter.getItemCount() && mAdapter.getHeaderId(position) >= 0;
    }

    /** The item starts a section: the first item, or its header id differs from the previous one's. */
    private boolean startsSection(int position) {
        if (!hasHeader(position)) {
            return false;
        }
        return position == 0 || mAdapter.getHeaderId(position - 1) != mAdapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        View header = mHeaderViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderViews.put(headerId, header);
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        if (childCount <= 0 || mAdapter.getItemCount() <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int listTop = parent.getLayoutManager() != null && parent.getLayoutManager().getClipToPadding()
                ? parent.getPaddingTop() : 0;
        for (int i = 0; i < childCount; i++) {
            View item = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(item);
            if (position == RecyclerView.NO_POSITION || !hasHeader(position)) {
                continue;
            }
            boolean first = i == 0;
            boolean sectionStart = startsSection(position);
            if (!first && !sectionStart) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int headerHeight = header.getHeight();
            int top = item.getTop() - headerHeight;
            if (first) {
                // pinned to the top of the list (a section's first item keeps it above itself
                // while there is room) ...
                top = sectionStart ? Math.max(listTop, top) : listTop;
                // ... and pushed up by the header of the next section
                int next = nextSectionStart(parent, i);
                if (next >= 0) {
                    View nextItem = parent.getChildAt(next);
                    int nextHeaderTop = nextItem.getTop()
                            - getHeaderView(parent, parent.getChildAdapterPosition(nextItem)).getHeight();
                    if (nextHeaderTop < top + headerHeight) {
                        top = nextHeaderTop - headerHeight;
                    }
                }
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /** Index of the first child after childIndex that starts a section, or -1. */
    private int nextSectionStart(RecyclerView parent, int childIndex) {
        for (int j = childIndex + 1; j < parent.getChildCount(); j++) {
            int position = parent.getChildAdapterPosition(parent.getChildAt(j));
            if (position != RecyclerView.NO_POSITION && startsSection(position)) {
                return j;
            }
        }
        return -1;
    }
}
