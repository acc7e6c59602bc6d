package com.evrovan.map.mobile.geometry;

/**
 * Geometry point (float x, y in SG map coordinates, z height).
 */
public class Coordinate extends Geometry implements Cloneable {
    private static final long serialVersionUID = 1L;

    private float x;
    private float y;
    private float z;

    public Coordinate() {
    }

    public Coordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Coordinate(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    @Override
    public Coordinate clone() {
        return new Coordinate(x, y, z);
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
