package com.evrovan.map.android.maps.api.listener;

/**
 * Camera callback: zoom (z), rotation and centre (x, y) changes.
 */
public interface SGMapCameraListener {
	public void onLocationZChanged(double z);
	public void onRotateZChanged(double angle);
	public void onLocationXYChanged(double x, double y);
}
