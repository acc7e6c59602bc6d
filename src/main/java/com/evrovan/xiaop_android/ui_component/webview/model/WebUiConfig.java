/*
 * Holds per-page web UI options: three disable flags and a background color string, each paired
 * with a Reset flag. reset clears only those options whose Reset flag is set. The helpers parse
 * background as a color and judge its brightness from the plain RGB mean.
 */
package com.evrovan.xiaop_android.ui_component.webview.model;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

public class WebUiConfig {
    public boolean disableShowMore;
    /**
     * The Reset flags default to true for the three disable options and false for background, so a
     * plain reset clears the flags but keeps the background.
     */
    public boolean disableShowMoreReset = true;
    public boolean disableScreenRotation;
    public boolean disableScreenRotationReset = true;
    public boolean disableWebViewBounces;
    public boolean disableWebViewBouncesReset = true;
    public String background;
    public boolean backGroundReset = false;


    public void reset() {
        if (disableShowMoreReset) {
            disableShowMore = false;
        }
        if (disableScreenRotationReset) {
            disableScreenRotation = false;
        }
        if (disableWebViewBouncesReset) {
            disableWebViewBounces = false;
        }
        if (backGroundReset) {
            background = null;
        }
    }

    /**
     * 是否设置了背景色
     */
    public boolean hasBackgroundColor() {
        return !TextUtils.isEmpty(background);
    }

    @ColorInt
    public int getColor() {
        // Color.parseColor accepts forms like #RRGGBB, #AARRGGBB or a known color name and throws
        // on anything else, so call this only after hasBackgroundColor returns true.
        return Color.parseColor(background);
    }

    /**
     * 获取RGB平均值
     */
    public int getRGBAverage() {
        int color = getColor();
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Unweighted mean of the channels with alpha ignored: #336699 gives (51+102+153)/3 = 102.
        int average = (red + green + blue) / 3;
        return average;
    }

    public boolean isAboveHalf() {
        // True for dark backgrounds whose mean is below 128: #336699 (mean 102) gives true,
        // #FFFFFF (mean 255) gives false.
        return getRGBAverage() < 128;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("WebUiConfig[");
        builder.append("disableShowMore=" + disableShowMore);
        builder.append(",disableShowMoreReset=" + disableShowMoreReset);
        builder.append(",disableScreenRotation=" + disableScreenRotation);
        builder.append(",disableScreenRotationReset=" + disableScreenRotationReset);
        builder.append(",disableWebViewBounces=" + disableWebViewBounces);
        builder.append(",disableWebViewBouncesReset=" + disableWebViewBouncesReset);
        builder.append(",background=" + background);
        builder.append(",backGroundReset=" + backGroundReset);
        return builder.toString();
    }
}
