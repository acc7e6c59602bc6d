package com.evrovan.map.android.maps.record;

// SKELETON
public class MapPicRecorder {
}
