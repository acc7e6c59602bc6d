package com.evrovan.map.mobile.mapsdk.data;

/**
 * A county division.
 */
public class County extends Division {

    public County() {
        super(PlaceType.COUNTRY);
    }
}
