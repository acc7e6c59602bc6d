package com.evrovan.map.mobile.location;

/**
 * Latitude/longitude of one fix with its SG map (Mercator) x, y.
 */
public class TransDecode {
    public final double[] Mercator;

    public TransDecode(double lat, double lng) {
        Mercator = Convertor.LL2Mer(lng, lat);
    }
}
