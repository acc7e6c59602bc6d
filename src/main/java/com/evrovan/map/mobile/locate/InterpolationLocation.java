package com.evrovan.map.mobile.locate;

/**
 * A point the native map matcher interpolates between two fixes.
 */
public class InterpolationLocation {
    public double x;
    public double y;
    public long time;
}
