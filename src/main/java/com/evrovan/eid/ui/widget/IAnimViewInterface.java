/*
 * Contract for a view that reports a rectangle and can start an animation and reset.
 */
package com.evrovan.eid.ui.widget;

import android.graphics.RectF;

public interface IAnimViewInterface {
    boolean canAnim();

    RectF getRelRect();

    void animStart();

    void reset();
}
