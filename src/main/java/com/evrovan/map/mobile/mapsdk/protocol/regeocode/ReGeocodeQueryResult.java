package com.evrovan.map.mobile.mapsdk.protocol.regeocode;

// SKELETON
public class ReGeocodeQueryResult {
}
