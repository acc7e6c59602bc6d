package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

/**
 * Marker overlay: a bitmap at a map point, anchored at a pixel of the bitmap.
 */
public class OverPoint extends Overlay {
	private Coordinate coordinate;
	private Pixel anchor;
	private Bitmap pointBitmap;
	private Bitmap selectedBitmap;

	public OverPoint(Coordinate coordinate, Pixel anchor, Bitmap bitmap, Bitmap selectedBitmap) {
		this.coordinate = coordinate;
		this.anchor = anchor;
		this.pointBitmap = bitmap;
		this.selectedBitmap = selectedBitmap;
	}

	/**
	 * Moves the marker to coordinate.
	 */
	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
		if (overlayLayer != null) {
			overlayLayer.mapView.requestRenderInternal();
		}
	}

	public void setAnchor(Pixel anchor) {
		this.anchor = anchor;
	}

	public void setPointBitmap(Bitmap bitmap, Bitmap selectedBitmap) {
		this.pointBitmap = bitmap;
		this.selectedBitmap = selectedBitmap;
	}

	public Bitmap getPointBitmap() {
		return pointBitmap;
	}
}
