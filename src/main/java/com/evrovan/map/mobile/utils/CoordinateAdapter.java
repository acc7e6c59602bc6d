/*
 * Converts an engine core Coordinate to a geometry Coordinate, narrowing x, y and z to float; null
 * input gives null.
 */
package com.evrovan.map.mobile.utils;

import com.evrovan.map.mobile.geometry.Coordinate;

public class CoordinateAdapter {
	public static Coordinate toGeometry(com.evrovan.map.mobile.engine.core.Coordinate coord) {
		Coordinate coordinate = null;
		if (coord == null) {
			return null;
		} else {
			coordinate = new Coordinate();
			coordinate.setX((float) coord.getX());
			coordinate.setY((float) coord.getY());
			coordinate.setZ((float) coord.getZ());
		}
		return coordinate;
	}
}
