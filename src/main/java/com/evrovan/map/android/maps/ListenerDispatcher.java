/*
 * Keeps the public map listeners in four thread-safe sets and links each set to the engine through
 * one forwarder per kind. Adding a listener attaches that kind's forwarder to the map view and
 * then stores the listener. Removing one detaches the forwarder once its set is empty, and
 * clearListeners empties every set and detaches all four forwarders. The forwarders read these
 * sets directly when events arrive.
 */
package com.evrovan.map.android.maps;

import com.evrovan.map.android.maps.api.listener.SGMapCameraListener;
import com.evrovan.map.android.maps.api.listener.SGMapGestureListener;
import com.evrovan.map.android.maps.api.listener.SGMapStatusListener;
import com.evrovan.map.android.maps.api.listener.SGMapViewListener;
import com.evrovan.map.mapview.MapViewHelper;
import com.evrovan.map.mobile.engine.core.Camera;
import com.evrovan.map.mobile.engine.core.MapGesture;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.MapViewStatusChangeListener;

import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerDispatcher {
    /**
     * Copy-on-write sets ignore duplicate listeners and let the forwarders iterate while listeners
     * are added or removed.
     */
    protected CopyOnWriteArraySet<SGMapGestureListener> gestureListeners = new CopyOnWriteArraySet<SGMapGestureListener>();
    protected CopyOnWriteArraySet<SGMapStatusListener> statusListeners = new CopyOnWriteArraySet<SGMapStatusListener>();
    protected CopyOnWriteArraySet<SGMapViewListener> viewListeners = new CopyOnWriteArraySet<SGMapViewListener>();
    protected CopyOnWriteArraySet<SGMapCameraListener> cameraListeners = new CopyOnWriteArraySet<SGMapCameraListener>();
    
    /**
     * Each forwarder is created once with this dispatcher and reused for every add and remove, so
     * the map view always gets the same object.
     */
    MapGesture.IListener gestureAdapter = new GestureForwarder(this);
    MapViewStatusChangeListener statusAdapter = new StatusForwarder(this);
    MapView.MapViewListener viewAdapter = new ViewForwarder(this);
    Camera.CameraListener cameraAdapter = new CameraForwarder(this);

    private MapViewHelper mapView;
    public ListenerDispatcher(MapViewHelper mapView) {
        this.mapView = mapView;
    }

    /**
     * The forwarder is handed to the map view on every add, even if it is already attached, and
     * the listener is stored afterward.
     */
    public void addGestureListener(SGMapGestureListener listener) {
        mapView.addListener2(gestureAdapter);
        gestureListeners.add(listener);
    }

    /**
     * Example: with two listeners, removing one keeps the forwarder attached, and removing the
     * second leaves size 0 and detaches it; removing from an already empty set also detaches.
     */
    public void removeGestureListener(SGMapGestureListener listener) {
        gestureListeners.remove(listener);
        if(gestureListeners.size() == 0) {
            mapView.removeListener2(gestureAdapter);
        }
    }

    public void addStatusListener(SGMapStatusListener listener) {
        mapView.addListener2(statusAdapter);
        statusListeners.add(listener);
    }

    public void removeStatusListener(SGMapStatusListener listener) {
        statusListeners.remove(listener);
        if(statusListeners.size() == 0) {
            mapView.removeListener2(statusAdapter);
        }
    }
    
    public void addViewListener(SGMapViewListener listener) {
        mapView.addListener2(viewAdapter);
        viewListeners.add(listener);
    }
    
    public void removeViewListener(SGMapViewListener listener) {
        viewListeners.remove(listener);
        if(viewListeners.size() == 0) {
            mapView.removeListener2(viewAdapter);
        }
    }
    
    public void addCameraListener(SGMapCameraListener listener) {
        mapView.addListener2(cameraAdapter);
        cameraListeners.add(listener);
    }

    public void removeCameraListener(SGMapCameraListener listener) {
        cameraListeners.remove(listener);
        if(cameraListeners.size() == 0) {
            mapView.removeListener2(cameraAdapter);
        }
    }

	/**
	 * After this, any add call attaches its forwarder again.
	 */
	public void clearListeners() {
		statusListeners.clear();
		gestureListeners.clear();
		viewListeners.clear();
		cameraListeners.clear();
		mapView.removeListener2(statusAdapter);
		mapView.removeListener2(gestureAdapter);
		mapView.removeListener2(viewAdapter);
		mapView.removeListener2(cameraAdapter);
	}
}
