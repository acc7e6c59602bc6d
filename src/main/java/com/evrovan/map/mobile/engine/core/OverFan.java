package com.evrovan.map.mobile.engine.core;

/**
 * Circle (fan) overlay around a map point, radius in map units.
 */
public class OverFan extends Overlay {
	private float centerX, centerY;
	private float radius;
	private int edgeColor, edgeWidth, fillColor;

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public void setEdgeColor(int color) {
		edgeColor = color;
	}

	public void setEdgeWidth(int width) {
		edgeWidth = width;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}
}
