package com.evrovan.map.mobile.mapsdk.data;

import com.evrovan.map.mobile.geometry.Coordinate;

import java.util.List;


/**
 * A map feature (POI, bus line, category, ...): name and position in SG map coordinates.
 */
public class Feature {

    private Coordinate coord;
    private int mRegretStruct;

    public Coordinate getCoord() {
        return coord;
    }

    public void setCoord(Coordinate coord) {
        this.coord = coord;
    }

    public void setCoord(float x, float y) {
        this.coord = new Coordinate(x, y);
    }

    /**
     * The "did you mean" kind the result came with.
     */
    public void setmRegretStruct(int regretStruct) {
        this.mRegretStruct = regretStruct;
    }


    private String name;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
