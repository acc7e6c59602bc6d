/*
 * Receives an SGReGeoResult on success, or a failure notice that carries no detail.
 */
package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGReGeoResult;

public interface SGReGeoListener {
	public void onSearchResult(SGReGeoResult result);
	public void onSearchFail();
}
