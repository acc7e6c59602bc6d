package com.evrovan.map.mobile.engine.core;

/**
 * Screen point in pixels.
 */
public class Pixel {
	public double x;
	public double y;

	public Pixel() {
	}

	public Pixel(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
