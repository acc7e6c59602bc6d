/*
 * Stores a rectangle as four float coordinates. SGMapCtrl takes it in zoomToBound and returns it
 * from getBound.
 */
package com.evrovan.map.android.maps.api;

/**
 * 矩形区域对象<br>
 * zoomToBound方法使用<br>
 */
public class SGBound {

    private float minX;

    private float minY;

    private float maxX;

    private float maxY;

    /**
     * Nothing checks that min is below max, so a swapped pair is stored exactly as given.
     */
    public SGBound(float minX, float minY, float maxX,
            float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * Each setter replaces one edge on its own, so a rectangle can be left with min above max
     * partway through an update.
     */
    public void setMinX(float minX) {
        this.minX = minX;
    }

    public float getMinX() {
        return minX;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public float getMinY() {
        return minY;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public float getMaxY() {
        return maxY;
    }
}
