package com.evrovan.map.android.weblocation.sdk.safe;

// SKELETON
public class SafeManager {
}
