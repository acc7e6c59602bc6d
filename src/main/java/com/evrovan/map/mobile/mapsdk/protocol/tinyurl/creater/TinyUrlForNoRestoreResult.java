package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

// SKELETON
public class TinyUrlForNoRestoreResult {
}
