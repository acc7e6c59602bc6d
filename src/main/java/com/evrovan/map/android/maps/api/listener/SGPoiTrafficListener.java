/*
 * Receives a POI traffic search result, or a failure notice that carries no cause.
 */
package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGPoiTrafficResult;

public interface SGPoiTrafficListener {
    public void onSearchResult(SGPoiTrafficResult result);
    public void onSearchFail();
}
