// Stand-in for the Fetion widget module's list views (a local module that can't be had), on the framework's ListView.
package cn.com.fetion.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Fetion widget module's copy of the framework's AbsListView (a local module that
 * can't be had). Built on the framework's ListView: it carries the module's own OnScrollListener,
 * whose callbacks hand over this list, and the sameHeightItem switch.
 */
public abstract class AbsListView extends android.widget.ListView {

    public AbsListView(Context context) {
        super(context);
    }

    public AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Registers the listener with the framework list; null removes it.
     */
    public void setOnScrollListener(final OnScrollListener l) {
        if (l == null) {
            super.setOnScrollListener(null);
            return;
        }
        super.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                l.onScrollStateChanged(AbsListView.this, scrollState);
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                l.onScroll(AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }
}
