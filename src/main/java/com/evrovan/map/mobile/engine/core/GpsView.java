package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;

/**
 * The my-location marker the engine draws: position, heading, accuracy circle and the bitmaps.
 */
public class GpsView {
	private final MapView mapView;
	private Coordinate position;
	private float direction;
	private double circleRadiusGeo;
	private int circleFillColor;
	private float indicatorArcRadius;
	private Bitmap pointView, directionView, directionViewShadow;
	private boolean pointViewVisible = true, directionViewVisible = true;

	public GpsView(MapView mapView) {
		this.mapView = mapView;
	}

	public void moveTo(Coordinate coordinate, int durationMs) {
		position = coordinate;
		mapView.requestRenderInternal();
	}

	public Coordinate getPosition() {
		return position;
	}

	public void rotateTo(float direction, boolean animation, int durationMs) {
		this.direction = direction;
		mapView.requestRenderInternal();
	}

	public void setCircleRediosGeo(double radius) {
		circleRadiusGeo = radius;
	}

	public void setCircleFillColor(int color) {
		circleFillColor = color;
	}

	public void setIndicatorArcRadius(float radius) {
		indicatorArcRadius = radius;
	}

	public void setPointView(Bitmap bitmap) {
		pointView = bitmap;
	}

	public void setPointViewVisable(boolean visible) {
		pointViewVisible = visible;
	}

	public void setDirectionView(Bitmap bitmap) {
		directionView = bitmap;
	}

	public void setDirectionViewVisable(boolean visible) {
		directionViewVisible = visible;
	}

	public void setDirectionViewShadow(Bitmap bitmap) {
		directionViewShadow = bitmap;
	}
}
