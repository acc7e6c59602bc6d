package com.evrovan.map.mobile.geometry;

/**
 * Polygon given by its outer ring.
 */
public class Polygon extends Geometry {
    private static final long serialVersionUID = 1L;

    private final Geometry ring;

    public Polygon(LineString ring) {
        this.ring = ring;
    }

    public Polygon(PreparedLineString ring) {
        this.ring = ring;
    }

    public Geometry getRing() {
        return ring;
    }
}
