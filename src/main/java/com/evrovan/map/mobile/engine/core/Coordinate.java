package com.evrovan.map.mobile.engine.core;

import java.io.Serializable;

/**
 * Engine map point (SG map coordinates; z is height).
 */
public class Coordinate implements Serializable {
	private static final long serialVersionUID = 1L;

	private double x;
	private double y;
	private double z;

	public Coordinate() {
	}

	public Coordinate(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Coordinate(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setZ(double z) {
		this.z = z;
	}

	@Override
	public String toString() {
		return "Coordinate[" + x + "," + y + "," + z + "]";
	}
}
