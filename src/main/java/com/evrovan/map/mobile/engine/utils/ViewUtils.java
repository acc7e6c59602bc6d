package com.evrovan.map.mobile.engine.utils;

import android.content.Context;

/**
 * Helper of the engine's Java side.
 */
public class ViewUtils {

    /**
     * dp to whole pixels for the context's screen density.
     */
    public static int getPixel(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
