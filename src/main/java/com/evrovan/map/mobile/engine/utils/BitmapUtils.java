package com.evrovan.map.mobile.engine.utils;

import android.graphics.Bitmap;

/**
 * Helper of the engine's Java side.
 */
public class BitmapUtils {

    /**
     * The bitmap itself when it already is ARGB_8888, else a converted copy.
     */
    public static Bitmap convertToARGB8888(Bitmap bitmap) {
        if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
