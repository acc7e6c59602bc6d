package com.evrovan.map.mobile.mapsdk.protocol.tips;

import com.evrovan.map.mobile.mapsdk.data.Feature;
import java.util.List;

/**
 * One input suggestion: its kind and the feature it names.
 */
public class TipsInfo {
    public enum TipsInfoType {
        POI, LINE, CATEGORY, DRIVE, TCITY
    }


    private TipsInfoType type;
    private Feature data;
    public void setType(TipsInfoType type) {
        this.type = type;
    }

    public Feature getData() {
        return data;
    }

    public void setData(Feature data) {
        this.data = data;
    }
}
