package com.evrovan.map.mobile.engine.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java side of the engine camera: centre, zoom level, rotation and tilt of one MapView, and the
 * projection between screen pixels and SG map coordinates (Web Mercator metres, north up when
 * rotateZ is 0; tilt is kept but not projected). The engine moves the camera through update().
 */
public class Camera {

	/**
	 * Camera change callbacks: zoom (z), rotation and centre.
	 */
	public interface ICameraListener {
		void onLocationZChanged(double z);

		void onRotateZChanged(double z);

		void onLocationXYChanged(double x, double y);
	}

	/**
	 * Adapter with empty bodies.
	 */
	public static abstract class CameraListener implements ICameraListener {
		@Override
		public void onLocationZChanged(double z) {
		}

		@Override
		public void onRotateZChanged(double z) {
		}

		@Override
		public void onLocationXYChanged(double x, double y) {
		}
	}

	/** Metres a pixel at level 0 (the equator's length over 256 pixels). */
	private static final double LEVEL0_PIXEL_LENGTH = 156543.03392804097;

	private final MapView mapView;
	private final CopyOnWriteArrayList<ICameraListener> listeners = new CopyOnWriteArrayList<ICameraListener>();
	private final CopyOnWriteArrayList<MapStateListener> stateListeners = new CopyOnWriteArrayList<MapStateListener>();

	private double centerX = 12958175;
	private double centerY = 4825923;
	private double zoom = 12;
	private double rotateZ;
	private double rotateX;
	private float offsetT, offsetB, offsetL, offsetR;
	private int zoomMax = 18;
	private int zoomMin = 4;

	public Camera(MapView mapView) {
		this.mapView = mapView;
	}

	public void addListener(ICameraListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ICameraListener listener) {
		listeners.remove(listener);
	}

	public void addListener(MapStateListener listener) {
		if (listener != null && !stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	/**
	 * Moves the camera (the engine's side); each changed part is reported to the listeners.
	 */
	void update(double x, double y, double z, double rz, double rx) {
		z = Math.max(zoomMin, Math.min(zoomMax, z));
		boolean xy = x != centerX || y != centerY;
		boolean zc = z != zoom;
		boolean rc = rz != rotateZ;
		centerX = x;
		centerY = y;
		zoom = z;
		rotateZ = rz;
		rotateX = rx;
		for (ICameraListener l : listeners) {
			if (zc) {
				l.onLocationZChanged(z);
			}
			if (rc) {
				l.onRotateZChanged(rz);
			}
			if (xy) {
				l.onLocationXYChanged(x, y);
			}
		}
		if (xy || zc || rc) {
			for (MapStateListener l : stateListeners) {
				l.onStateChanged(new Pixel(0, 0), System.currentTimeMillis(), (float) x, (float) y);
			}
		}
	}

	public double getZoom() {
		return zoom;
	}

	public double getCurrentLayer() {
		return zoom;
	}

	public double getRotateZ() {
		return rotateZ;
	}

	public double getRotateX() {
		return rotateX;
	}

	/**
	 * Ground point under the centre of the visible area.
	 */
	public Coordinate getScreenCenter() {
		return new Coordinate(centerX, centerY);
	}

	/**
	 * Height of the sky above the tilted map; a flat map has none.
	 */
	public int getSkyBoxHeight() {
		return 0;
	}

	public double getPixelGeoLength() {
		return getPixelGeoWidthForLevel(zoom);
	}

	public double getPixelGeoWidthForLevel(int level) {
		return getPixelGeoWidthForLevel((double) level);
	}

	private double getPixelGeoWidthForLevel(double level) {
		return LEVEL0_PIXEL_LENGTH / Math.pow(2, level);
	}

	private double centerPixelX() {
		int w = mapView == null ? 0 : mapView.getWidth();
		return offsetL + (w - offsetL - offsetR) / 2.0;
	}

	private double centerPixelY() {
		int h = mapView == null ? 0 : mapView.getHeight();
		return offsetT + (h - offsetT - offsetB) / 2.0;
	}

	public Coordinate rayGround(int x, int y) {
		return rayGround(new Pixel(x, y));
	}

	public Coordinate rayGround(Pixel pixel) {
		double len = getPixelGeoLength();
		double dx = (pixel.x - centerPixelX()) * len;
		double dy = -(pixel.y - centerPixelY()) * len;
		double a = Math.toRadians(rotateZ);
		double gx = dx * Math.cos(a) - dy * Math.sin(a);
		double gy = dx * Math.sin(a) + dy * Math.cos(a);
		return new Coordinate(centerX + gx, centerY + gy);
	}

	public Pixel rayScreen(Coordinate coordinate) {
		double len = getPixelGeoLength();
		double gx = coordinate.getX() - centerX;
		double gy = coordinate.getY() - centerY;
		double a = Math.toRadians(-rotateZ);
		double dx = gx * Math.cos(a) - gy * Math.sin(a);
		double dy = gx * Math.sin(a) + gy * Math.cos(a);
		return new Pixel(centerPixelX() + dx / len, centerPixelY() - dy / len);
	}

	public void setVisibleOffsetT(float offset) {
		offsetT = offset;
	}

	public void setVisibleOffsetB(float offset) {
		offsetB = offset;
	}

	public void setVisibleOffsetL(float offset) {
		offsetL = offset;
	}

	public void setVisibleOffsetR(float offset) {
		offsetR = offset;
	}

	public void setVisibleOffset(float t, float b, float l, float r) {
		offsetT = t;
		offsetB = b;
		offsetL = l;
		offsetR = r;
	}

	public void setZoomMax(int zoomMax) {
		this.zoomMax = zoomMax;
	}

	public double getZoomMax() {
		return zoomMax;
	}

	public void setZoomMin(int zoomMin) {
		this.zoomMin = zoomMin;
	}

	public double getZoomMin() {
		return zoomMin;
	}
}
