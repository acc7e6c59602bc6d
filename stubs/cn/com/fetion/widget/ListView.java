// Stand-in for the Fetion widget module's list views (a local module that can't be had), on the framework's ListView.
package cn.com.fetion.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Fetion widget module's ListView copy (see AbsListView). sameHeightItem told the
 * module's list that all rows have one height (a measuring shortcut); the framework list measures
 * every row anyway, so it only records the hint.
 */
public class ListView extends AbsListView {

    private boolean sameHeightItem;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void sameHeightItem(boolean sameHeightItem) {
        this.sameHeightItem = sameHeightItem;
    }
}
