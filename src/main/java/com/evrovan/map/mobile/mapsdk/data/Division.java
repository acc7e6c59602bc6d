package com.evrovan.map.mobile.mapsdk.data;

import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.geometry.Geometry;
import java.util.List;

/**
 * An administrative division (province, city, county) with its centre and outline.
 */
public class Division {
    public enum PlaceType {
        COUNTRY, PROVINCE, CITY
    }


    private List<Geometry> points;
    private String name;
    private int level;
    private Coordinate coord;
    private PlaceType type;

    public Division() {
    }

    protected Division(PlaceType type) {
        this.type = type;
    }

    public void setPoints(List<Geometry> points) {
        this.points = points;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Coordinate getCoord() {
        return coord;
    }

    public void setCoord(Coordinate coord) {
        this.coord = coord;
    }

    public PlaceType getType() {
        return type;
    }
}
