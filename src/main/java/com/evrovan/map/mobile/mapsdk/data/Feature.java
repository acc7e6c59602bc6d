package com.evrovan.map.mobile.mapsdk.data;

// SKELETON
public class Feature {
}
