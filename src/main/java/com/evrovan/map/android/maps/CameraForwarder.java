/*
 * Passes engine camera callbacks for z location, z rotation and xy location on to the public
 * camera listeners in the dispatcher's set, which is read anew on each event. The loop returns
 * after its first call, so only the first listener in the set's insertion order is reached, and
 * nothing happens when the set is empty.
 */
package com.evrovan.map.android.maps;

import com.evrovan.map.android.maps.api.listener.SGMapCameraListener;
import com.evrovan.map.mobile.engine.core.Camera;

import java.util.Iterator;

class CameraForwarder extends Camera.CameraListener {

	final ListenerDispatcher dispatcher;
	
	CameraForwarder(ListenerDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@Override
	public void onLocationZChanged(double z) {
		for (Iterator<SGMapCameraListener> listener = dispatcher.cameraListeners.iterator(); listener.hasNext();) {
			listener.next().onLocationZChanged(z);
			return;
		}
		
	}
	
	@Override
	public void onRotateZChanged(double z) {
		for (Iterator<SGMapCameraListener> listener = dispatcher.cameraListeners.iterator(); listener.hasNext();) {
			listener.next().onRotateZChanged(z);
			return;
		}
	}

	@Override
	public void onLocationXYChanged(double x, double y) {
		for (Iterator<SGMapCameraListener> listener = dispatcher.cameraListeners.iterator(); listener.hasNext();) {
			listener.next().onLocationXYChanged(x, y);
			return;
		}
	}

}
