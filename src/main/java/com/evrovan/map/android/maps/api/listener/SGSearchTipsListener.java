package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGTipsResult;

/**
 * Input suggestion (tips) callback.
 */
public interface SGSearchTipsListener {
	public void onSearchResult(SGTipsResult result);
	public void onSearchFail();
}
