/*
 * Shared map constants: layer indices 0, 1 and 2 in ascending order, a request code, and key
 * strings for a coordinate's x and y.
 */
package com.evrovan.xiaop_android.map;

public final class MapConstants {
    public static final int LAYER_OVER_LINE = 0;
    public static final int LAYER_OVER_POINT = LAYER_OVER_LINE + 1;
    public static final int LAYER_OVER_POINTSEG = LAYER_OVER_POINT + 1;

    public static final int REQ_CODE_LOCATION_SEARCH = 0x0F1F;

    public static final String KEY_COORDINATE_X = "mapCoordinateX";
    public static final String KEY_COORDINATE_Y = "mapCoordinateY";
}
