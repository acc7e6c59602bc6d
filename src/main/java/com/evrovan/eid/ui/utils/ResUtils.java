/*
 * Static shortcuts that read colors, color lists, strings, drawables and resource ids through the
 * application context in AppEnvVars, which must be set before any call. The four value getters
 * catch every exception and fall back to 0 or null, so callers must be ready for those values.
 */
package com.evrovan.eid.ui.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.evrovan.eid.base.AppEnvVars;

public final class ResUtils {
    @ColorInt
    public static int getColor(@ColorRes int colorResID) {
        // A failed lookup returns 0, which is the same int as fully transparent black.
        int color = 0;
        try {
            color = AppEnvVars.appContext.getResources().getColor(colorResID);
        } catch (Exception e) {
        }
        return color;
    }

    public static ColorStateList getColorStateList(@ColorRes int colorResID) {
        ColorStateList list = null;
        try {
            list = AppEnvVars.appContext.getResources().getColorStateList(colorResID);
        } catch (Exception e) {
        }
        return list;
    }

    public static String getText(@StringRes int textResID, Object... args) {
        String text = null;
        try {
            // args are applied as format arguments, e.g. a string "%d items" with 3 gives "3
            // items"; null comes back if the id is not found.
            text = AppEnvVars.appContext.getResources().getString(textResID, args);
        } catch (Exception e) {
        }
        return text;
    }

    public static Drawable getDrawable(@DrawableRes int drawableResID) {
        Drawable drawable = null;
        try {
            drawable = AppEnvVars.appContext.getResources().getDrawable(drawableResID);
        } catch (Exception e) {
        }
        return drawable;
    }

    public static int getLayoutId(String resName) {
        // getIdentifier searches this app's package and returns 0 when no layout has that name.
        return AppEnvVars.appContext.getResources().getIdentifier(resName, "layout", AppEnvVars.appContext.getPackageName());
    }

    public static int getId(String resName) {
        // Same lookup for view ids; 0 means no id has that name.
        return AppEnvVars.appContext.getResources().getIdentifier(resName, "id", AppEnvVars.appContext.getPackageName());
    }
}
