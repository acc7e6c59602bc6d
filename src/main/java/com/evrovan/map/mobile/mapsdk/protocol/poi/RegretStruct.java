package com.evrovan.map.mobile.mapsdk.protocol.poi;

import java.util.List;

/**
 * "Did you mean": the corrected city or keyword and the tips offered.
 */
public class RegretStruct {

    private boolean isRegret;
    private String regretCity;
    private String regretKey;
    private List<String> regretTips;
    private int regretType;
    private String orignalSearchKey;
    public void setIsRegret(boolean isRegret) {
        this.isRegret = isRegret;
    }

    public void setRegretCity(String regretCity) {
        this.regretCity = regretCity;
    }

    public void setRegretKey(String regretKey) {
        this.regretKey = regretKey;
    }

    public void setRegretTips(List<String> regretTips) {
        this.regretTips = regretTips;
    }

    public void setRegretType(int regretType) {
        this.regretType = regretType;
    }

    public void setOrignalSearchKey(String orignalSearchKey) {
        this.orignalSearchKey = orignalSearchKey;
    }
}
