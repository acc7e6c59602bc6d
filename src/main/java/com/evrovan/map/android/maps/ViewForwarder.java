/*
 * Passes engine map-view callbacks on to the public view listeners. A POI click becomes either a
 * social click or a POI click, and map-init and launch-finished events pass through unchanged.
 * Each event reaches only the first listener in the dispatcher's set.
 */
package com.evrovan.map.android.maps;

import com.evrovan.map.android.maps.api.listener.SGMapViewListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.Iterator;

class ViewForwarder extends MapView.MapViewListener {

	final ListenerDispatcher dispatcher;
	
	ViewForwarder(ListenerDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	@Override
	public void onPOIClick(Coordinate coordinate, String name, String mid,
						   boolean isPOI, long poiCatId) {
		// A click without a coordinate is dropped, and isPOI and poiCatId are never forwarded.
		SGCoordinate owner = coordinate!=null?new SGCoordinate(coordinate.getX(), coordinate.getY()):null;
		if(owner == null) return;
		// Ids carrying the "EID_" marker belong to social entries
		if(!StringUtils2.isNullOrEmpty(mid)){
			if(mid.contains("EID_")){
				// The id is the text after the first marker: "xEID_42" gives 42, while "EID_abc"
				// fails to parse and leaves eid at 0.
				String idStr = mid.substring(mid.indexOf("EID_")+"EID_".length());
				long eid = 0;
				try{
					eid = Long.parseLong(idStr);
				}catch(NumberFormatException ex){
				}
				for (Iterator<SGMapViewListener> listener = dispatcher.viewListeners.iterator(); listener.hasNext();) {
					listener.next().onSocialClick(owner, name, eid );
					return;
				}
				// A marked id never falls through to onPOIClick, even when no listener is
				// registered.
				return;
			}
		}

		for (Iterator<SGMapViewListener> listener = dispatcher.viewListeners.iterator(); listener.hasNext();) {
			listener.next().onPOIClick(owner, name);
			return;
		}

	}

	@Override
	public void onMapInitOver() {
		for (Iterator<SGMapViewListener> listener = dispatcher.viewListeners.iterator(); listener.hasNext();) {
			listener.next().onMapInitOver();
			return;
		}
	}

    @Override
    public void onLaunchFinished() {
        for (Iterator<SGMapViewListener> listener = dispatcher.viewListeners.iterator(); listener.hasNext();) {
            listener.next().onLaunchFinished();
            return;
        }
    }

}
