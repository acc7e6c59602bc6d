/*
 * A RelativeLayout that lets a pluggable Intercept decide, for each touch event, whether to take
 * the gesture away from its children. When no Intercept is set, or it returns false, the normal
 * RelativeLayout interception applies.
 */
package com.evrovan.xiaop_android.business.happy.parise;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class EventInterceptRelationLayout extends RelativeLayout {
    private Intercept intercept;
    public EventInterceptRelationLayout(Context context) {
        super(context);
    }

    public EventInterceptRelationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventInterceptRelationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EventInterceptRelationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept != null) {
            // Returning true makes this layout receive the rest of the gesture itself, and the
            // child that had the touch gets a cancel event.
            if (intercept.intercept(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Called for each event passing through onInterceptTouchEvent; returning true claims the
     * gesture.
     */
    public interface Intercept {
        boolean intercept(MotionEvent event);
    }

    /**
     * Passing null returns the layout to default interception, since a null intercept is skipped.
     */
    public void setIntercept(Intercept intercept) {
        this.intercept = intercept;
    }
}
