package com.evrovan.map.mobile.mapsdk.data;

import java.util.List;

/**
 * A bus or subway line: name, ends, times and fares.
 */
public class BusLine extends Feature {
    private Address address;

    public void setAddress(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }


    private String beginName;
    private String endName;
    private String dataId;
    private String name;
    private String uid;
    private EBusType busType;
    private String beginTime;
    private String lastTime;
    private String unitaryFare;
    private String fare;
    private String fullFare;
    public void setBeginName(String beginName) {
        this.beginName = beginName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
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

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setUnitaryFare(String unitaryFare) {
        this.unitaryFare = unitaryFare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public void setFullFare(String fullFare) {
        this.fullFare = fullFare;
    }
}
