package com.evrovan.map.mobile.mapsdk.data;

import com.evrovan.map.mobile.geometry.Bound;

import java.io.Serializable;

/**
 * The map area a search is made in (null bound: none).
 */
public class SearchBound implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Bound bound;

    public SearchBound(Bound bound) {
        this.bound = bound;
    }

    public Bound getBound() {
        return bound;
    }

    /**
     * "minx,miny,maxx,maxy", or "" without a bound.
     */
    @Override
    public String toString() {
        return bound == null ? "" : bound.toString();
    }
}
