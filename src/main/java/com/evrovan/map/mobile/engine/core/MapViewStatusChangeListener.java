package com.evrovan.map.mobile.engine.core;

/**
 * Map status while the camera animates: start, each change, finish (MapView triggers these).
 */
public interface MapViewStatusChangeListener {
	void onMapStatusChangeStart(MapStatus status);

	void onMapStatusChange(MapStatus status);

	void onMapStatusChangeFinish(MapStatus status);
}
