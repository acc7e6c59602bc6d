/*
 * Tells whether a float is an ordinary number, neither NaN nor infinite.
 */
package com.evrovan.map.mobile.mapsdk.protocol.utils;

public class FloatUtils {

    public static boolean isFinite(float f) {
        return !Float.isNaN(f) && !Float.isInfinite(f);
    }
}
