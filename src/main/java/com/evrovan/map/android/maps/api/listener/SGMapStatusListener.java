package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGCoordinate;

/**
 * Map status callback: zoom level and centre while the map moves.
 */
public interface SGMapStatusListener {
	public void onMapStatusChangeStart(double zoomLevel, SGCoordinate coord);
	public void onMapStatusChanging(double zoomLevel, SGCoordinate coord);
	public void onMapStatusChangeFinished(double zoomLevel, SGCoordinate coord);
}
