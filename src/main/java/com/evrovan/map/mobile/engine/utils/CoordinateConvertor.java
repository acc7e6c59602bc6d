package com.evrovan.map.mobile.engine.utils;

import com.evrovan.map.mobile.utils.CoordinateConverter;

/**
 * Helper of the engine's Java side.
 */
public class CoordinateConvertor {

    /**
     * Ground distance in metres between two SG map (Mercator) points.
     */
    public static double DistanceMer(double x1, double y1, double x2, double y2) {
        return CoordinateConverter.distance(x1, y1, x2, y2);
    }
}
