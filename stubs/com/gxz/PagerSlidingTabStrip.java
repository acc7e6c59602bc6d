// Stand-in for the PagerSlidingTabStrip fork in package com.gxz (a local module, not on Maven Central): one tab per
// page title of the ViewPager; tapping a tab selects its page and reports the click; the selected tab is drawn in
// the selected colour with an indicator line under it.
package com.gxz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnPagerTitleItemClickListener {
        void onSingleClickItem(int position);

        void onDoubleClickItem(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private OnPagerTitleItemClickListener titleItemClickListener;
    private int selected = 0;
    private boolean shouldExpand;
    private int dividerColor;
    private int dividerPadding;
    private int underlineHeight;
    private int underlineColor;
    private int indicatorHeight = 2;
    private int indicatorColor = 0xff41a2fa;
    private int textSize = 14;
    private int textColor = 0xff9c9cab;
    private int selectedTextColor = 0xff212121;
    private boolean fadeEnabled;
    private float zoomMax;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTabItemStyle(position, selected);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(v -> {
                pager.setCurrentItem(position);
                if (titleItemClickListener != null) titleItemClickListener.onSingleClickItem(position);
            });
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        selected = pager.getCurrentItem();
        changeTabItemStyle(selected, selected);
    }

    /**
     * Styles the tab at position as selected and the one at oldPosition as normal.
     */
    public void changeTabItemStyle(int position, int oldPosition) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? selectedTextColor : textColor);
        }
        selected = position;
        invalidate();
    }

    public void setOnPagerTitleItemClickListener(OnPagerTitleItemClickListener listener) {
        titleItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        if (underlineHeight > 0) {
            paint.setColor(underlineColor);
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        }
        View tab = tabsContainer.getChildAt(selected);
        if (tab != null && indicatorHeight > 0) {
            paint.setColor(indicatorColor);
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        }
        if (dividerColor != 0) {
            paint.setColor(dividerColor);
            for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
                View t = tabsContainer.getChildAt(i);
                canvas.drawLine(t.getRight(), dividerPadding, t.getRight(), height - dividerPadding, paint);
            }
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setDividerPaddingTopBottom(int padding) {
        dividerPadding = padding;
    }

    public void setUnderlineHeight(int height) {
        underlineHeight = height;
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setZoomMax(float zoom) {
        zoomMax = zoom;
    }

    public void setTabPaddingLeftRight(int padding) {
        tabPadding = padding;
    }
}
