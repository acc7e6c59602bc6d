package com.evrovan.map.mobile.mapsdk.protocol.poi;

// SKELETON
public class PoiQueryParams {
}
