/*
 * Combines the camera, map gesture and view status listener contracts so one object can receive
 * all three.
 */
package com.evrovan.map.mapview.callback;

import com.evrovan.map.mobile.engine.core.Camera;
import com.evrovan.map.mobile.engine.core.MapGesture;
import com.evrovan.map.mobile.engine.core.MapViewStatusChangeListener;

public interface MapViewCallback extends Camera.ICameraListener, MapGesture.IListener, MapViewStatusChangeListener {
}
