package com.evrovan.map.mobile.mapsdk.protocol.poi;

import java.util.List;

/**
 * Compact variant of a POI result.
 */
public class SmallPoiQueryResult implements Cloneable, java.io.Serializable {

    @Override
    public SmallPoiQueryResult clone() {
        try {
            return (SmallPoiQueryResult) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

}
