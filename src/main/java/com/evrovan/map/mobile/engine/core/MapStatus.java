package com.evrovan.map.mobile.engine.core;

/**
 * Snapshot of the camera handed to MapViewStatusChangeListener.
 */
public class MapStatus {
	public double zoomLevel;
	public double rotateAngle;
	public double tiltAngle;
	public Coordinate center;
}
