/*
 * Receives the outcome of an asynchronous POI search, together with the search state it started
 * with.
 */
package com.evrovan.map.android.maps.search.poi;

import com.evrovan.map.android.maps.search.poi.PoiSearchManager.PoiSearchState;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryResult;

public interface PoiSearchCallback {

    public void onResult(PoiQueryResult result, PoiSearchState state, boolean fromCache);

    public void onError(PoiSearchState state, Throwable e);

    public void onComplete();

    public void onCanceled();

}
