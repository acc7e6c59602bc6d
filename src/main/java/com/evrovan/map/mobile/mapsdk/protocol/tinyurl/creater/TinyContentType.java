package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

// SKELETON
public enum TinyContentType {
}
