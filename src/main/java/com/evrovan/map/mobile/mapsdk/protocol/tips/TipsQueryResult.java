package com.evrovan.map.mobile.mapsdk.protocol.tips;

// SKELETON
public interface TipsQueryResult {
}
