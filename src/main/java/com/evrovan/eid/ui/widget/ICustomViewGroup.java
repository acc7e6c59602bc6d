/*
 * Contract for layouts that paint a background cover under their children and a view cover over
 * them, each settable by resource or drawable.
 */
package com.evrovan.eid.ui.widget;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

public interface ICustomViewGroup {
    void setBgCoverDrawable(@DrawableRes int resId);

    void setBgCoverDrawable(Drawable drawable);

    Drawable getBgCoverDrawable();

    void setViewCoverDrawable(@DrawableRes int resId);

    void setViewCoverDrawable(Drawable drawable);

    Drawable getViewCoverDrawable();
}
