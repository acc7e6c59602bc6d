/*
 * Shows toasts from any thread by posting to the UI thread, and keeps the latest Toast in a static
 * field so that a new message can replace it. The overloads funnel into two workers, one with and
 * one without position. When cancelling is requested, the previous toast is closed and the new one
 * follows 20 ms later through a re-entrant call with cancelling turned off. Null or empty text
 * shows nothing.
 */
package com.evrovan.eid.ui.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.HandlerUtils;

public class ToastUtils {

    /**
     * The most recent toast shown; cancelLast closes it and sets this back to null.
     */
    private static Toast lastToast;

    public static void toast(@StringRes int textResID) {
        // If the string lookup fails, ResUtils yields null and no toast appears.
        toast(ResUtils.getText(textResID));
    }

    public static void toast(String content) {
        toast(content, true);
    }

    public static void toast(String content, boolean isCancelLast) {
        toast(content, Toast.LENGTH_SHORT, isCancelLast);
    }

    public static void toast(Throwable e) {
        // A null throwable gives null text, so nothing is shown.
        toast(e == null ? null : String.valueOf(e), Toast.LENGTH_SHORT, true);
    }

    public static void longToast(String content) {
        toast(content, Toast.LENGTH_LONG, true);
    }

    public static void toast(String content, boolean isLong, boolean cancelLast) {
        toast(content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, cancelLast);
    }

    /**
     * toastGravity carries LENGTH_SHORT or LENGTH_LONG and is passed to makeText as the duration.
     */
    public static void toast(String content, int toastGravity, boolean cancelLast) {
        if (!TextUtils.isEmpty(content)) {
            HandlerUtils.runOnUiThread(() -> {
                if (cancelLast && lastToast != null) {
                    // The delayed retry passes false for cancelLast so that it reaches the show
                    // branch instead of cancelling again.
                    cancelLast();
                    // 取消上一个Toast后稍作延迟再显示新的
                    AppEnvVars.HANDLER.postDelayed(() -> toast(content, toastGravity, false), 20L);
                } else {
                    lastToast = Toast.makeText(AppEnvVars.appContext, content, toastGravity);
                    lastToast.show();
                }
            });
        }
    }


    public static void cancelLast() {
        if (lastToast != null) {
            lastToast.cancel();
        }
        // Cleared even when it was already null, so the next call takes the show path.
        lastToast = null;
    }

    public static void toast(@StringRes int textResID, boolean isLong, int gravity, int xOffset, int yOffset) {
        toast(ResUtils.getText(textResID), isLong, gravity, xOffset, yOffset);
    }

    public static void toast(String content, boolean isLong, int gravity, int xOffset, int yOffset) {
        toast(content, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, true, gravity, xOffset, yOffset);
    }

    /**
     * Same flow as the worker above, but with a screen position; gravity, xOffset and yOffset
     * follow Toast.setGravity and are applied before show.
     */
    public static void toast(String content, int toastGravity, boolean cancelLast, int gravity, int xOffset, int yOffset) {
        if (!TextUtils.isEmpty(content)) {
            HandlerUtils.runOnUiThread(() -> {
                if (cancelLast && lastToast != null) {
                    cancelLast();
                    // 取消上一个Toast后稍作延迟再显示新的
                    AppEnvVars.HANDLER.postDelayed(() -> toast(content, toastGravity, false, gravity, xOffset, yOffset), 20L);
                } else {
                    lastToast = Toast.makeText(AppEnvVars.appContext, content, toastGravity);
                    lastToast.setGravity(gravity, xOffset, yOffset);
                    lastToast.show();
                }
            });
        }
    }

}
