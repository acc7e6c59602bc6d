// Stand-in for the modified Droppy popup menu (com.shehabic.droppy) that the tree was built against;
// the Droppy on Maven Central (0.6.0) lacks most of the members the callers use. Written from the
// app's callers. The popup grows out of its anchor point and shrinks back into it.
package com.shehabic.droppy.animations;

import android.view.View;

import com.shehabic.droppy.DroppyMenuPopup;

public class DroppyScaleAnimation implements DroppyAnimation {
    protected final int showDuration;
    protected final int hideDuration;
    /** Point the popup grows from, as a fraction of its width and height. */
    protected float pivotXValue;
    protected float pivotYValue;

    /**
     * @param showDuration ms to grow in
     * @param hideDuration ms to shrink away
     */
    public DroppyScaleAnimation(int showDuration, int hideDuration) {
        this.showDuration = showDuration;
        this.hideDuration = hideDuration;
    }

    public void setPivotXValue(float pivotXValue) {
        this.pivotXValue = pivotXValue;
    }

    public void setPivotYValue(float pivotYValue) {
        this.pivotYValue = pivotYValue;
    }

    /** The popup grows from the corner at its anchor point. */
    @Override
    public void notifyOrientation(DroppyMenuPopup menuPopup, boolean topToBottom, boolean leftToRight) {
        pivotXValue = leftToRight ? 0f : 1f;
        pivotYValue = topToBottom ? 0f : 1f;
    }

    protected void preparePivot(View view) {
        int width = view.getMeasuredWidth() > 0 ? view.getMeasuredWidth() : view.getWidth();
        int height = view.getMeasuredHeight() > 0 ? view.getMeasuredHeight() : view.getHeight();
        view.setPivotX(width * pivotXValue);
        view.setPivotY(height * pivotYValue);
    }

    @Override
    public void animateShow(View popupView) {
        preparePivot(popupView);
        popupView.setScaleX(0f);
        popupView.setScaleY(0f);
        popupView.animate().scaleX(1f).scaleY(1f).setDuration(showDuration).start();
    }

    @Override
    public void animateHide(final DroppyMenuPopup popup, View popupView, final boolean itemSelected) {
        preparePivot(popupView);
        popupView.animate().cancel();
        popupView.animate().scaleX(0f).scaleY(0f).setDuration(hideDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                popup.dismissDirect(itemSelected);
            }
        }).start();
    }
}
