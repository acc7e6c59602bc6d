package com.evrovan.map.mobile.mapsdk.protocol.mark;

// SKELETON
public interface UserPlaceMarkRecordEntity {
}
