package com.evrovan.map.android.maps.asynctasks;

// SKELETON
public class SearchPoiOnlineNoResultException {
}
