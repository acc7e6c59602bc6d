package com.evrovan.map.mobile.location;

import com.evrovan.map.mobile.utils.CoordinateConverter;

/**
 * Coordinate helpers of the location package.
 */
public class Convertor {

    /**
     * Longitude/latitude to SG map (Mercator) x, y.
     */
    public static double[] LL2Mer(double lon, double lat) {
        return CoordinateConverter.lonLatToMercator(lon, lat);
    }

    /**
     * Ground distance in metres between two SG map (Mercator) points.
     */
    public static double DistanceMer(double x1, double y1, double x2, double y2) {
        return CoordinateConverter.distance(x1, y1, x2, y2);
    }
}
