package com.evrovan.map.mobile.mapsdk.protocol.poi;

import java.util.List;

/**
 * Charging-station facts: fast/slow points, prices, free ones, opening time, parking.
 */
public class ChargeInfo {

    private float fastCost;
    private int fastNum;
    private int fastRemain;
    private float slowCost;
    private int slowNum;
    private int slowRemain;
    private String openTime;
    private int isParkFree;
    public void setFastCost(float fastCost) {
        this.fastCost = fastCost;
    }

    public void setFastNum(int fastNum) {
        this.fastNum = fastNum;
    }

    public void setFastRemain(int fastRemain) {
        this.fastRemain = fastRemain;
    }

    public void setSlowCost(float slowCost) {
        this.slowCost = slowCost;
    }

    public void setSlowNum(int slowNum) {
        this.slowNum = slowNum;
    }

    public void setSlowRemain(int slowRemain) {
        this.slowRemain = slowRemain;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setIsParkFree(int isParkFree) {
        this.isParkFree = isParkFree;
    }
}
