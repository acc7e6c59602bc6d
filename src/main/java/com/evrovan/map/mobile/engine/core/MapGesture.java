package com.evrovan.map.mobile.engine.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Gesture side of the engine: MapView feeds it the touch points; it tells its listeners and pans
 * the camera while one finger drags (a press without movement is a click). Pinch, rotate and fling
 * are not recognised.
 */
public class MapGesture {

	/**
	 * Gesture callbacks; the boolean ones return whether the listener consumed the event.
	 */
	public interface IListener {
		void onTouchDown(int count, int x, int y);

		void onTouchMove(int count, int x, int y);

		void onTouchUp(int count, int x, int y);

		boolean onFling(double x, double y);

		void onFlingOver();

		boolean onClick(int x, int y);

		boolean onMutiTimeClick(int n, int x, int y);

		boolean onMutiFingerClick(int n, int x, int y);

		boolean onLongClick(int x, int y);

		boolean onDragInit(int n, int x, int y);

		boolean onDrag(int n, int x, int y, double dx, double dy);

		boolean onDragOver();

		void onMapGestureChange(int x, int y);
	}

	/** Pixels a finger may move before a press becomes a drag. */
	private static final int TOUCH_SLOP = 8;

	private final MapView mapView;
	private final CopyOnWriteArrayList<IListener> listeners = new CopyOnWriteArrayList<IListener>();
	private boolean enableRotateX = true;
	private boolean enableRotateZ = true;
	private int downX, downY, lastX, lastY;
	private boolean dragging;

	public MapGesture(MapView mapView) {
		this.mapView = mapView;
	}

	public void addListener(IListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(IListener listener) {
		listeners.remove(listener);
	}

	public void setEnableRotateX(boolean enable) {
		enableRotateX = enable;
	}

	public void setEnableRotateZ(boolean enable) {
		enableRotateZ = enable;
	}

	public void touchDown(int count, int x, int y) {
		downX = lastX = x;
		downY = lastY = y;
		dragging = false;
		for (IListener l : listeners) {
			l.onTouchDown(count, x, y);
		}
	}

	public void touchMove(int count, int x, int y) {
		for (IListener l : listeners) {
			l.onTouchMove(count, x, y);
		}
		if (count != 1) {
			return;
		}
		if (!dragging) {
			if (Math.abs(x - downX) <= TOUCH_SLOP && Math.abs(y - downY) <= TOUCH_SLOP) {
				return;
			}
			dragging = true;
			for (IListener l : listeners) {
				l.onDragInit(count, downX, downY);
			}
			mapView.onNativeAnimationBegin();
		}
		int dx = x - lastX;
		int dy = y - lastY;
		lastX = x;
		lastY = y;
		Camera camera = mapView.getCamera();
		Pixel c = camera.rayScreen(camera.getScreenCenter());
		Coordinate moved = camera.rayGround(new Pixel(c.x - dx, c.y - dy));
		camera.update(moved.getX(), moved.getY(), camera.getZoom(), camera.getRotateZ(), camera.getRotateX());
		for (IListener l : listeners) {
			l.onDrag(count, x, y, dx, dy);
		}
		mapView.onNativeCameraPostionChanging();
	}

	public void touchUp(int count, int x, int y) {
		for (IListener l : listeners) {
			l.onTouchUp(count, x, y);
		}
		if (dragging) {
			dragging = false;
			for (IListener l : listeners) {
				l.onDragOver();
			}
			mapView.onNativeAnimationEnd();
		} else if (count == 1) {
			for (IListener l : listeners) {
				l.onClick(x, y);
			}
		}
	}
}
