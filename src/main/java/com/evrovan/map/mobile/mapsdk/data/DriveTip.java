package com.evrovan.map.mobile.mapsdk.data;

import java.util.List;

/**
 * A driving-route suggestion (tips): start and end places.
 */
public class DriveTip extends Feature {

    private String startName;
    private String startDataId;
    private String endName;
    private String endDataId;
    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setStartDataId(String startDataId) {
        this.startDataId = startDataId;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setEndDataId(String endDataId) {
        this.endDataId = endDataId;
    }
}
