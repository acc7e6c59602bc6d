// Stand-in for the modified Droppy popup menu (com.shehabic.droppy) that the tree was built against;
// the Droppy on Maven Central (0.6.0) lacks most of the members the callers use. Written from the
// app's callers. A popup list of entries shown at a point or under an anchor view, in a PopupWindow.
package com.shehabic.droppy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.shehabic.droppy.animations.DroppyAnimation;

import java.util.ArrayList;
import java.util.List;

public class DroppyMenuPopup {
    /** Told when the popup has gone; itemSelected: an entry was tapped. */
    public interface OnDismissCallback {
        void call(boolean itemSelected);
    }

    private final Builder mBuilder;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private boolean mDismissing;
    private boolean mItemSelected;

    DroppyMenuPopup(Builder builder) {
        mBuilder = builder;
        if (builder.triggerOnAnchorClick && builder.anchor != null) {
            builder.anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show();
                }
            });
        }
    }

    public void show() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        Context context = mBuilder.ctx;
        mContentView = buildContent(context);
        mDismissing = false;
        mItemSelected = false;

        PopupWindow popup = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindow = null;
                if (mBuilder.onDismissCallback != null) {
                    mBuilder.onDismissCallback.call(mItemSelected);
                }
            }
        });
        mPopupWindow = popup;

        // where: at the given point (or under the anchor), turned up/left where it would not fit
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        Resources res = context.getResources();
        int screenWidth = res.getDisplayMetrics().widthPixels;
        int screenHeight = res.getDisplayMetrics().heightPixels;
        int topBound = mBuilder.ignoreStatusBarHeight ? 0 : statusBarHeight(res);

        int pointX;
        int pointY;
        int aboveY;
        if (mBuilder.hasAnchorPosition || mBuilder.anchor == null) {
            pointX = mBuilder.anchorX;
            pointY = mBuilder.anchorY;
            aboveY = pointY;
        } else {
            int[] location = new int[2];
            mBuilder.anchor.getLocationOnScreen(location);
            pointX = location[0];
            pointY = location[1] + mBuilder.anchor.getHeight();
            aboveY = location[1];
        }
        boolean leftToRight = true;
        int x = pointX + mBuilder.offsetX;
        if (x + width > screenWidth) {
            leftToRight = false;
            x = pointX - width - mBuilder.offsetX;
        }
        boolean topToBottom = true;
        int y = pointY + mBuilder.offsetY;
        if (y + height > screenHeight) {
            topToBottom = false;
            y = aboveY - height - mBuilder.offsetY;
        }
        x = Math.max(0, Math.min(x, screenWidth - width));
        y = Math.max(topBound, Math.min(y, screenHeight - height));

        if (mBuilder.animation != null) {
            mBuilder.animation.notifyOrientation(this, topToBottom, leftToRight);
        }
        View parent = mBuilder.anchor != null ? mBuilder.anchor.getRootView() : null;
        if (parent == null || parent.getWindowToken() == null) {
            mPopupWindow = null;
            return;
        }
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        dimBehind();
        if (mBuilder.animation != null) {
            mBuilder.animation.animateShow(mContentView);
        }
    }

    /** Dims the window under the popup by dimAlpha, if set. */
    private void dimBehind() {
        if (mBuilder.dimAlpha <= 0 || mPopupWindow == null) {
            return;
        }
        try {
            View container = mPopupWindow.getContentView().getRootView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) container.getLayoutParams();
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = mBuilder.dimAlpha;
            WindowManager wm = (WindowManager) mBuilder.ctx.getSystemService(Context.WINDOW_SERVICE);
            wm.updateViewLayout(container, lp);
        } catch (RuntimeException e) {
            // the popup then shows without dimming
        }
    }

    private View buildContent(Context context) {
        final LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(mBuilder.popupPadding[0], mBuilder.popupPadding[1], mBuilder.popupPadding[2], mBuilder.popupPadding[3]);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        list.setBackground(background);
        list.setElevation(8 * density);
        TypedValue selectable = new TypedValue();
        boolean hasSelectable = context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, selectable, true);
        for (final DroppyMenuItemInterface item : mBuilder.menuItems) {
            View row = item.render(context, mBuilder);
            if (hasSelectable && row.getBackground() == null) {
                row.setBackgroundResource(selectable.resourceId);
            }
            row.setClickable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDismissing) {
                        return;
                    }
                    if (mBuilder.clickCallback != null) {
                        mBuilder.clickCallback.call(v, item.getId());
                    }
                    dismiss(true);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    mBuilder.itemWidth > 0 ? mBuilder.itemWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                    mBuilder.itemHeight > 0 ? mBuilder.itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            list.addView(row, lp);
        }
        return list;
    }

    /** Animates the popup away (if it has an animation), then dismisses it. */
    public void dismiss(boolean itemSelected) {
        if (mPopupWindow == null || mDismissing) {
            return;
        }
        mDismissing = true;
        if (mBuilder.animation != null && mContentView != null) {
            mBuilder.animation.animateHide(this, mContentView, itemSelected);
        } else {
            dismissDirect(itemSelected);
        }
    }

    /** Dismisses the popup at once; the dismiss callback hears itemSelected. */
    public void dismissDirect(boolean itemSelected) {
        if (mPopupWindow == null) {
            return;
        }
        mItemSelected = itemSelected;
        mPopupWindow.dismiss();
    }

    private static int statusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static class Builder {
        final Context ctx;
        final View anchor;
        final List<DroppyMenuItemInterface> menuItems = new ArrayList<>();
        DroppyClickCallbackInterface clickCallback;
        OnDismissCallback onDismissCallback;
        DroppyAnimation animation;
        boolean triggerOnAnchorClick = true;
        boolean ignoreStatusBarHeight;
        boolean hasAnchorPosition;
        int anchorX;
        int anchorY;
        int offsetX;
        int offsetY;
        float dimAlpha;
        final int[] popupPadding = new int[4];
        /** menu-item settings, read by the entries when they render */
        int itemWidth;
        int itemHeight;
        int itemMinWidth;
        int itemMinHeight;
        final int[] itemPadding = new int[4];
        int txtMinWidth;
        int txtMinHeight;
        Integer txtColor;
        int txtSizeSp;
        int imgWidth;
        int imgHeight;
        int imgMarginLeft;
        int imgMarginRight;
        ImageView.ScaleType imgScaleType;

        public Builder(Context ctx, View parentMenuItem) {
            this.ctx = ctx;
            this.anchor = parentMenuItem;
        }

        public Builder addMenuItem(DroppyMenuItemInterface menuItem) {
            if (menuItem != null) {
                menuItems.add(menuItem);
            }
            return this;
        }

        public boolean hasMenuItem() {
            return !menuItems.isEmpty();
        }

        public Builder setOnClick(DroppyClickCallbackInterface clickCallback) {
            this.clickCallback = clickCallback;
            return this;
        }

        public Builder setOnDismissCallback(OnDismissCallback onDismissCallback) {
            this.onDismissCallback = onDismissCallback;
            return this;
        }

        public Builder setPopupAnimation(DroppyAnimation animation) {
            this.animation = animation;
            return this;
        }

        /** Tapping the anchor view shows the popup. */
        public Builder triggerOnAnchorClick(boolean onAnchorClick) {
            this.triggerOnAnchorClick = onAnchorClick;
            return this;
        }

        /** Moves the popup from its anchor point. */
        public Builder setOffset(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /** Shows the popup at this point of the screen instead of under the anchor view. */
        public Builder setAnchorPosition(int x, int y) {
            this.hasAnchorPosition = true;
            this.anchorX = x;
            this.anchorY = y;
            return this;
        }

        /** true: the popup may also cover the status bar. */
        public Builder setIgnorStatusBarHeight(boolean ignore) {
            this.ignoreStatusBarHeight = ignore;
            return this;
        }

        /** Dims what is under the popup by this amount (0..1). */
        public Builder dimAlpha(float alpha) {
            this.dimAlpha = alpha;
            return this;
        }

        public Builder setPopupPaddingOffset(int left, int top, int right, int bottom) {
            popupPadding[0] = left;
            popupPadding[1] = top;
            popupPadding[2] = right;
            popupPadding[3] = bottom;
            return this;
        }

        /** Fixed size of each entry. */
        public Builder setMenuItemValue(int width, int height) {
            this.itemWidth = width;
            this.itemHeight = height;
            return this;
        }

        public Builder setMenuItemMinValue(int minWidth, int minHeight) {
            this.itemMinWidth = minWidth;
            this.itemMinHeight = minHeight;
            return this;
        }

        public Builder setMenuItemPadding(int left, int top, int right, int bottom) {
            itemPadding[0] = left;
            itemPadding[1] = top;
            itemPadding[2] = right;
            itemPadding[3] = bottom;
            return this;
        }

        public Builder setMenuItemTxtMinValue(int minWidth, int minHeight) {
            this.txtMinWidth = minWidth;
            this.txtMinHeight = minHeight;
            return this;
        }

        public Builder setMenuItemTxtColor(int color) {
            this.txtColor = color;
            return this;
        }

        /** Text size in sp. */
        public Builder setMenuItemTxtSize(int sizeSp) {
            this.txtSizeSp = sizeSp;
            return this;
        }

        public Builder setMenuItemImgValue(int width, int height) {
            this.imgWidth = width;
            this.imgHeight = height;
            return this;
        }

        public Builder setMenuItemImgMargin(int left, int right) {
            this.imgMarginLeft = left;
            this.imgMarginRight = right;
            return this;
        }

        public Builder setMenuItemImgScaleType(ImageView.ScaleType scaleType) {
            this.imgScaleType = scaleType;
            return this;
        }

        public DroppyMenuPopup build() {
            return new DroppyMenuPopup(this);
        }
    }
}
