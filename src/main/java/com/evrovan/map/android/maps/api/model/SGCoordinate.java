package com.evrovan.map.android.maps.api.model;

/**
 * Public map point: x, y in SG map (Mercator) coordinates, or longitude, latitude where a helper
 * says so.
 */
public class SGCoordinate {
	private double x;
	private double y;

	public SGCoordinate() {
	}

	public SGCoordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	@Override
	public String toString() {
		return "SGCoordinate[" + x + "," + y + "]";
	}
}
