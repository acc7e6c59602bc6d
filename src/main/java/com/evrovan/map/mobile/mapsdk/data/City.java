package com.evrovan.map.mobile.mapsdk.data;

import com.evrovan.map.mobile.geometry.Coordinate;

/**
 * A city division.
 */
public class City extends Division {

    public City() {
        super(PlaceType.CITY);
    }

    public City(String name, int level, Coordinate center) {
        super(PlaceType.CITY);
        setName(name);
        setLevel(level);
        setCoord(center);
    }
}
