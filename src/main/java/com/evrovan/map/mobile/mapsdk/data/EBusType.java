package com.evrovan.map.mobile.mapsdk.data;

import java.util.List;

/**
 * Kind of public-transport line or stop.
 */
public enum EBusType {
    BUS, SUBWAY
}
