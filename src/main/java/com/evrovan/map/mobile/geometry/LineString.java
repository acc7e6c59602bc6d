package com.evrovan.map.mobile.geometry;

import java.util.List;

/**
 * Polyline: the points' values in one array, dimension values a point (x, y[, z]).
 */
public class LineString extends Geometry {
    private static final long serialVersionUID = 1L;

    private final int dimension;
    private final float[] data;

    public LineString(int dimension, float[] data) {
        this.dimension = dimension;
        this.data = data == null ? new float[0] : data;
    }

    /**
     * Two-dimensional line through the points in order.
     */
    public static LineString createFromList(List<Coordinate> points) {
        float[] data = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            data[2 * i] = points.get(i).getX();
            data[2 * i + 1] = points.get(i).getY();
        }
        return new LineString(2, data);
    }

    public int size() {
        return data.length / dimension;
    }

    public Coordinate getCoordinate(int index) {
        int i = index * dimension;
        return dimension > 2 ? new Coordinate(data[i], data[i + 1], data[i + 2]) : new Coordinate(data[i], data[i + 1]);
    }

    /**
     * x, y of every point (the z values dropped).
     */
    public float[] getData() {
        if (dimension == 2) {
            return data;
        }
        float[] xy = new float[size() * 2];
        for (int i = 0; i < size(); i++) {
            xy[2 * i] = data[i * dimension];
            xy[2 * i + 1] = data[i * dimension + 1];
        }
        return xy;
    }
}
