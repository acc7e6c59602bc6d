package com.evrovan.map.mobile.mapsdk.data;

// SKELETON
public enum EBusType {
}
