package com.evrovan.map.android.weblocation.sdk.location;

// SKELETON
public class LocationManager {
}
