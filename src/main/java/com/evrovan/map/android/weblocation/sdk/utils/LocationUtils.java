package com.evrovan.map.android.weblocation.sdk.utils;

// SKELETON
public class LocationUtils {
}
