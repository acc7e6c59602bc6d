/*
 * Relays each location event to the SGLocListener stored on the owning SGMapApiImpl, converting
 * LocationInfo to SGLocation first. Events are dropped while that listener is null.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.mobile.location.LocationInfo;
import com.evrovan.map.mobile.location.SgLocationListener;

class LocationForwarder extends SgLocationListener.AbsLocationListener {
	
	final SGMapApiImpl outer;

	
	LocationForwarder(SGMapApiImpl outer) {
		super();
		this.outer = outer;
	}

	@Override
	public void onLocationChanged(LocationInfo locInfo) {
		// The field is read on every event, so once stopLocating clears it, later events go
		// nowhere.
		if(outer.locListener != null){
			outer.locListener.onLocationChanged(ModelConverter.toSGLocation(locInfo));
		}
	}

	@Override
	public void onLocationStart() {
		if(outer.locListener != null){
			outer.locListener.onLocationStart();
		}
	}

	@Override
	public void onLocationStop() {
		if(outer.locListener != null){
			outer.locListener.onLocationStop();
		}
	}
}
