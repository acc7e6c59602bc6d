// Stand-in for the recyclerview-swipe 1.0 library: a row holding the content view and its menus; a horizontal
// drag (or smoothOpen*Menu) shows a menu, a tap on a menu item goes to the recycler view's item click listener.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuLayout extends FrameLayout implements Closeable {
    final View contentView;
    final LinearLayout leftMenuView;
    final LinearLayout rightMenuView;
    RecyclerView.ViewHolder holder;
    private float downX;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu left, SwipeMenu right,
                    SwipeMenuRecyclerView recyclerView) {
        super(context);
        this.contentView = contentView;
        setLayoutParams(contentView.getLayoutParams() != null ? new RecyclerView.LayoutParams(contentView.getLayoutParams().width,
                contentView.getLayoutParams().height) : new RecyclerView.LayoutParams(-1, -2));
        leftMenuView = menuView(context, left, SwipeMenuRecyclerView.LEFT_DIRECTION, recyclerView, Gravity.START);
        rightMenuView = menuView(context, right, SwipeMenuRecyclerView.RIGHT_DIRECTION, recyclerView, Gravity.END);
        addView(contentView, new LayoutParams(-1, -2));
    }

    private LinearLayout menuView(Context context, SwipeMenu menu, int direction, SwipeMenuRecyclerView rv, int gravity) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setVisibility(GONE);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.text);
            button.setTextColor(item.textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            button.setBackgroundColor(item.backgroundColor);
            final int menuPosition = i;
            button.setOnClickListener(v -> {
                if (rv.menuItemClickListener != null && holder != null) {
                    rv.menuItemClickListener.onItemClick(this, holder.getAdapterPosition(), menuPosition, direction);
                }
            });
            view.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
        }
        addView(view, new LayoutParams(-2, -1, gravity | Gravity.CENTER_VERTICAL));
        return view;
    }

    public void smoothOpenRightMenu() {
        open(rightMenuView);
    }

    public void smoothOpenLeftMenu() {
        open(leftMenuView);
    }

    private void open(LinearLayout menu) {
        if (menu.getChildCount() == 0) return;
        menu.setVisibility(VISIBLE);
        menu.bringToFront();
    }

    @Override
    public void smoothCloseMenu() {
        leftMenuView.setVisibility(GONE);
        rightMenuView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > getWidth() / 8f) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (dx < 0) smoothOpenRightMenu();
            else if (dx > 0 && rightMenuView.getVisibility() == VISIBLE) smoothCloseMenu();
            else if (dx > 0) smoothOpenLeftMenu();
        }
        return true;
    }
}
