package com.evrovan.map.mobile.mapsdk.protocol.city;

// SKELETON
public class CityByBoundQueryResult {
}
