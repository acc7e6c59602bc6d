package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGLocation;

/**
 * Location callback of SGService.startLocating.
 */
public interface SGLocListener {
	public void onLocationStart();
	public void onLocationChanged(SGLocation location);
	public void onLocationStop();
}
