// Stand-in for the modified Droppy popup menu (com.shehabic.droppy) that the tree was built against;
// the Droppy on Maven Central (0.6.0) lacks most of the members the callers use. Written from the
// app's callers. A text entry, with an optional icon and text colour.
package com.shehabic.droppy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DroppyMenuItem implements DroppyMenuItemInterface {
    private final String mTitle;
    @DrawableRes
    private int mIconRes;
    private Drawable mIcon;
    private Integer mTextColor;
    private int mId = -1;

    public DroppyMenuItem(String title) {
        mTitle = title;
    }

    public DroppyMenuItem(String title, @DrawableRes int iconRes) {
        mTitle = title;
        mIconRes = iconRes;
    }

    public DroppyMenuItem setId(int id) {
        mId = id;
        return this;
    }

    @Override
    public int getId() {
        return mId;
    }

    public DroppyMenuItem setIcon(Drawable icon) {
        mIcon = icon;
        return this;
    }

    /** This entry's text colour, over the menu's. */
    public DroppyMenuItem setTextColor(@ColorInt int color) {
        mTextColor = color;
        return this;
    }

    @Override
    public View render(Context context, DroppyMenuPopup.Builder style) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(style.itemPadding[0], style.itemPadding[1], style.itemPadding[2], style.itemPadding[3]);
        row.setMinimumWidth(style.itemMinWidth);
        row.setMinimumHeight(style.itemMinHeight);

        Drawable icon = mIcon != null ? mIcon : (mIconRes != 0 ? ContextCompat.getDrawable(context, mIconRes) : null);
        if (icon != null) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(icon);
            if (style.imgScaleType != null) {
                image.setScaleType(style.imgScaleType);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    style.imgWidth > 0 ? style.imgWidth : LinearLayout.LayoutParams.WRAP_CONTENT,
                    style.imgHeight > 0 ? style.imgHeight : LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = style.imgMarginLeft;
            lp.rightMargin = style.imgMarginRight;
            row.addView(image, lp);
        }

        TextView text = new TextView(context);
        text.setText(mTitle);
        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setMinWidth(style.txtMinWidth);
        text.setMinHeight(style.txtMinHeight);
        if (mTextColor != null) {
            text.setTextColor(mTextColor);
        } else if (style.txtColor != null) {
            text.setTextColor(style.txtColor);
        }
        if (style.txtSizeSp > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.txtSizeSp);
        }
        row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return row;
    }
}
