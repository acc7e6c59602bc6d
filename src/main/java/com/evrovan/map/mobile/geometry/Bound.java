package com.evrovan.map.mobile.geometry;

/**
 * Axis-aligned rectangle in SG map coordinates.
 */
public class Bound extends Geometry implements Cloneable {
    private static final long serialVersionUID = 1L;

    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    public Bound() {
    }

    public Bound(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    public float getMinX() {
        return minX;
    }

    public void setMinX(float minX) {
        this.minX = minX;
    }

    public float getMinY() {
        return minY;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public Coordinate getCenter() {
        return new Coordinate((minX + maxX) / 2, (minY + maxY) / 2);
    }

    @Override
    public Bound clone() {
        return new Bound(minX, minY, maxX, maxY);
    }

    @Override
    public String toString() {
        return minX + "," + minY + "," + maxX + "," + maxY;
    }
}
