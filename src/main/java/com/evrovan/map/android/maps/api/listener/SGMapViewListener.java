/*
 * Map view event callbacks where every method has an empty body, so a subclass overrides only the
 * events it needs.
 */
package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGCoordinate;

public abstract class SGMapViewListener {
	public void onMapInitOver(){}
	
	public void onLaunchFinished(){}
	
	public void onPOIClick(SGCoordinate mark, String title){}

	public void onSocialClick(SGCoordinate mark, String title, long milliseconds) {};
}
