/*
 * Gives every LocationListener callback an empty body, so a subclass only has to override the
 * events it cares about.
 */
package com.evrovan.map.mobile.locate;

public abstract class DefaultLocationListener implements LocationListener {
	public void onLocationUpdate(Location loc) {
	}

	public void onError(int error, String msg) {
	}

	public void onStateChange(int state, int provider) {
	}

	public void onSatelliteCountUpdate(int state, String msg) {
	}
}
