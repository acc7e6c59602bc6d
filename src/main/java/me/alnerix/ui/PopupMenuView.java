package me.alnerix.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up menu in a bubble ({@link PopLayout}) under an anchor view: its items come from a menu
 * resource, each shown with the item layout given (a TextView, or a layout holding one).
 */
public class PopupMenuView extends PopupWindow {

    private final Context mContext;
    private final int mItemLayoutRes;
    private final PopLayout mPopLayout;
    private final LinearLayout mMenuLayout;
    private final List<OptionMenu> mMenus = new ArrayList<>();
    private OnMenuClickListener mOnMenuClickListener;

    public PopupMenuView(Context context, int itemLayoutRes) {
        super(context);
        mContext = context;
        mItemLayoutRes = itemLayoutRes;
        mPopLayout = new PopLayout(context);
        mMenuLayout = new LinearLayout(context);
        mPopLayout.addView(mMenuLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mPopLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Takes the items of menuRes, inflated into menu.
     */
    public void inflate(int menuRes, Menu menu) {
        new MenuInflater(mContext).inflate(menuRes, menu);
        mMenus.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                mMenus.add(new OptionMenu(item.getItemId(), item.getTitle()));
            }
        }
        buildItems();
    }

    private void buildItems() {
        mMenuLayout.removeAllViews();
        for (int i = 0; i < mMenus.size(); i++) {
            final int position = i;
            final OptionMenu menu = mMenus.get(i);
            View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutRes, mMenuLayout, false);
            TextView title = itemView instanceof TextView ? (TextView) itemView : findText(itemView);
            if (title == null) {
                title = new TextView(mContext);
                ((ViewGroup) itemView).addView(title);
            }
            title.setText(menu.getTitle());
            itemView.setOnClickListener(v -> {
                if (mOnMenuClickListener == null || !mOnMenuClickListener.onOptionMenuClick(position, menu)) {
                    dismiss();
                }
            });
            mMenuLayout.addView(itemView);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public List<OptionMenu> getMenuItems() {
        return mMenus;
    }

    public void setOrientation(int orientation) {
        mMenuLayout.setOrientation(orientation);
    }

    public PopLayout getPopLayout() {
        return mPopLayout;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        mOnMenuClickListener = listener;
    }

    /**
     * Shows the menu under anchor, right-aligned with it.
     */
    public void show(View anchor) {
        mPopLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, anchor.getWidth() - mPopLayout.getMeasuredWidth(), 0);
    }

    public interface OnMenuClickListener {
        /**
         * @return true when handled (the menu stays open unless the listener closes it)
         */
        boolean onOptionMenuClick(int position, OptionMenu menu);
    }
}
