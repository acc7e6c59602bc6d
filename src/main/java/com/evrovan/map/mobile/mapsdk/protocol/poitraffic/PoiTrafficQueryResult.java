package com.evrovan.map.mobile.mapsdk.protocol.poitraffic;

// SKELETON
public class PoiTrafficQueryResult {
}
