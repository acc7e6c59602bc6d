package com.evrovan.map.mobile.mapsdk.data;

/**
 * A province division.
 */
public class Province extends Division {

    public Province() {
        super(PlaceType.PROVINCE);
    }
}
