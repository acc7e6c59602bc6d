/*
 * Passes engine map-status callbacks for change start, ongoing change and change finish on to the
 * public status listeners, with the zoom level and the centre converted to an SGCoordinate. The
 * conversion runs once per event, before the loop, and a null centre becomes a null argument. Only
 * the first listener in the dispatcher's set is called, and an empty set means no call.
 */
package com.evrovan.map.android.maps;

import com.evrovan.map.android.maps.api.listener.SGMapStatusListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapStatus;
import com.evrovan.map.mobile.engine.core.MapViewStatusChangeListener;

import java.util.Iterator;

class StatusForwarder implements MapViewStatusChangeListener {

	final ListenerDispatcher dispatcher;
	
	StatusForwarder(ListenerDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
	
	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		Coordinate cen = status.center;
		SGCoordinate coor = cen!=null?new SGCoordinate(cen.getX(), cen.getY()):null;
		for (Iterator<SGMapStatusListener> listener = dispatcher.statusListeners.iterator(); listener.hasNext();) {
			listener.next().onMapStatusChangeStart(status.zoomLevel, coor);			
			return;
		}
	}

	/**
	 * The engine's onMapStatusChange is delivered to listeners as onMapStatusChanging.
	 */
	@Override
	public void onMapStatusChange(MapStatus status) {
		Coordinate cen = status.center;
		SGCoordinate coor = cen!=null?new SGCoordinate(cen.getX(), cen.getY()):null;
		for (Iterator<SGMapStatusListener> listener = dispatcher.statusListeners.iterator(); listener.hasNext();) {
			listener.next().onMapStatusChanging(status.zoomLevel, coor);
			return;
		}
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		Coordinate cen = status.center;
		SGCoordinate coor = cen!=null?new SGCoordinate(cen.getX(), cen.getY()):null;
		for (Iterator<SGMapStatusListener> listener = dispatcher.statusListeners.iterator(); listener.hasNext();) {
			listener.next().onMapStatusChangeFinished(status.zoomLevel, coor);
			return;
		}
	}
	
}
