/*
 * A LinearLayout with a background cover drawable painted under its children in onDraw and a view
 * cover painted over them after dispatchDraw, both stretched to the view's size. System window
 * insets are intercepted: left, top and right are kept in mInsets, and only the bottom one reaches
 * the framework. The ICustomViewGroup setters swap a cover and invalidate; passing null clears it.
 */
package com.evrovan.eid.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.evrovan.eid.ui.utils.ResUtils;

public class CustomLinearLayout extends LinearLayout implements ICustomViewGroup {

    public boolean isFixed = true;
    private int[] mInsets = new int[4];
    protected Drawable bgCoverDrawable = null;
    protected Drawable viewCoverDrawable = null;

    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Without this, a ViewGroup does not call onDraw and the background cover would never
        // appear.
        setWillNotDraw(false);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // On API levels past KitKat, mInsets[0] to mInsets[2] take the left, top and right insets,
        // and the framework receives insets with only the bottom value left; on older levels the
        // insets pass back unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {

            mInsets[0] = insets.getSystemWindowInsetLeft();
            mInsets[1] = insets.getSystemWindowInsetTop();
            mInsets[2] = insets.getSystemWindowInsetRight();
            insets = insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom());
            return super.onApplyWindowInsets(insets);
        }
        return insets;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bgCoverDrawable != null) {
            // The cover is re-bounded on every frame so that size changes are followed.
            bgCoverDrawable.setBounds(0, 0, getWidth(), getHeight());
            bgCoverDrawable.draw(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (viewCoverDrawable != null) {
            // Painted after the children are drawn, so it overlays them.
            viewCoverDrawable.setBounds(0, 0, getWidth(), getHeight());
            viewCoverDrawable.draw(canvas);
        }
    }

    @Override
    public void setBgCoverDrawable(@DrawableRes int resId) {
        // A failed resource load gives null through ResUtils, which clears the cover.
        setBgCoverDrawable(ResUtils.getDrawable(resId));
    }

    @Override
    public void setBgCoverDrawable(Drawable drawable) {
        bgCoverDrawable = drawable;
        invalidate();
    }

    @Override
    public Drawable getBgCoverDrawable() {
        return bgCoverDrawable;
    }

    @Override
    public void setViewCoverDrawable(@DrawableRes int resId) {
        setViewCoverDrawable(ResUtils.getDrawable(resId));
    }

    @Override
    public void setViewCoverDrawable(Drawable drawable) {
        viewCoverDrawable = drawable;
        invalidate();
    }

    @Override
    public Drawable getViewCoverDrawable() {
        return viewCoverDrawable;
    }
}
