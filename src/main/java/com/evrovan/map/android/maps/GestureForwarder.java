/*
 * Passes engine gesture callbacks (touch, fling, click, multi-click, long click, drag and gesture
 * change) on to the public gesture listeners in the dispatcher's set, which is read on every
 * event, so listeners added or removed later take effect at once. Void callbacks are forwarded
 * with no result, while boolean callbacks return the listener's answer to the engine. With no
 * listener, void callbacks do nothing and boolean ones return false.
 */
package com.evrovan.map.android.maps;

import com.evrovan.map.android.maps.api.listener.SGMapGestureListener;
import com.evrovan.map.mobile.engine.core.MapGesture;

import java.util.Iterator;

// Forwards each gesture event to the first registered listener only
class GestureForwarder implements MapGesture.IListener {

    /**
     * Shared with the dispatcher, whose add and remove methods attach this forwarder to the map
     * view and detach it again.
     */
    final ListenerDispatcher dispatcher;
    GestureForwarder(ListenerDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Index and coordinates pass through unchanged; the copy-on-write iterator is a snapshot, so a
     * concurrent removal does not disturb delivery.
     */
    @Override
    public void onTouchDown(int index, int x, int y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
        	listener.next().onTouchDown(index, x, y);
            return;
        }
    }

    @Override
    public void onTouchMove(int index, int x, int y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
        	listener.next().onTouchMove(index, x, y);
            return;
        }
    }

    @Override
    public void onTouchUp(int index, int x, int y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
        	listener.next().onTouchUp(index, x, y);
            return;
        }
    }

    /**
     * Example: if listeners A and B were added in that order and A answers false, then false goes
     * back to the engine and B is never asked.
     */
    @Override
    public boolean onFling(double x, double y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
            return listener.next().onFling(x, y);
        }
        // Reached only when the set is empty.
        return false;
    }

    @Override
    public void onFlingOver() {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
        	listener.next().onFlingOver();
            return;
        }
    }

    /**
     * Same pattern as onFling: the first listener's answer is returned unchanged.
     */
    @Override
    public boolean onClick(int x, int y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
            return listener.next().onClick(x, y);
        }
        return false;
    }

    /**
     * Method names must match the listener interfaces exactly, spelling included, or these stop
     * being overrides.
     */
    @Override
    public boolean onMutiTimeClick(int n, int x, int y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
            return listener.next().onMutiTimeClick(n, x, y);
        }
        return false;
    }

    @Override
    public boolean onMutiFingerClick(int n, int x, int y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
            return listener.next().onMutiFingerClick(n, x, y);
        }
        return false;
    }

    @Override
    public boolean onLongClick(int x, int y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
            return listener.next().onLongClick(x, y);
        }
        return false;
    }

    /**
     * Drag start, drag steps with their dx and dy deltas, and drag end each return the first
     * listener's answer, or false with no listener.
     */
    @Override
    public boolean onDragInit(int n, int x, int y) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
            return listener.next().onDragInit(n, x, y);
        }
        return false;
    }

    @Override
    public boolean onDrag(int n, int x, int y, double dx, double dy) {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
            return listener.next().onDrag(n, x, y, dx, dy);
        }
        return false;
    }

    @Override
    public boolean onDragOver() {
        for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
            return listener.next().onDragOver();
        }
        return false;
    }

	/**
	 * Like the touch callbacks, this void event reaches at most one listener.
	 */
	@Override
	public void onMapGestureChange(int x, int y) {
		for (Iterator<SGMapGestureListener> listener = dispatcher.gestureListeners.iterator(); listener.hasNext();) {
			listener.next().onMapGestureChange(x, y);
			return;
		}
	}
}
