package com.evrovan.map.android.maps.asynctasks;

/**
 * The online POI search answered with no result.
 */
public class SearchPoiOnlineNoResultException extends Exception {
    private static final long serialVersionUID = 1L;
}
