package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGPoiResult;

/**
 * POI search callback.
 */
public interface SGSearchPoiListener {
	public void onSearchResult(SGPoiResult result);
	public void onSearchFail();
	public void onCanceled();
}
