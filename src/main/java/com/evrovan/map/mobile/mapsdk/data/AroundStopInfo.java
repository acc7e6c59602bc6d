package com.evrovan.map.mobile.mapsdk.data;

import java.util.List;


/**
 * A bus or subway stop near a place, with its lines and entrances.
 */
public class AroundStopInfo extends Feature {

    private List<BusLine> lines;
    private String name;
    private String uid;
    private EBusType busType;
    private List<Feature> entrance;
    public void setLines(List<BusLine> lines) {
        this.lines = lines;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBusType(EBusType busType) {
        this.busType = busType;
    }

    public void setEntrance(List<Feature> entrance) {
        this.entrance = entrance;
    }
}
