package com.evrovan.map.mobile.geometry;

/**
 * Polyline with a display level for each point (the levels a point is drawn from).
 */
public class PreparedLineString extends Geometry {
    private static final long serialVersionUID = 1L;

    private final LineString line;
    private final int[] displayLayer;

    public PreparedLineString(LineString line, int[] displayLayer) {
        this.line = line;
        this.displayLayer = displayLayer;
    }

    public int size() {
        return line.size();
    }

    public Coordinate getCoordinate(int index) {
        return line.getCoordinate(index);
    }

    public float[] getData() {
        return line.getData();
    }

    /**
     * The levels; null when the line has none.
     */
    public int[] getDisplayLayer() {
        return displayLayer;
    }
}
