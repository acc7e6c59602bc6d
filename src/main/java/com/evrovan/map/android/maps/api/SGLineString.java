/*
 * Holds a line as a list of coordinates, plus an optional list of integer levels.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.android.maps.api.model.SGCoordinate;

import java.util.List;

/**
 * 线对象，该对象不是线的信息的最小单位，用于绘制线的信息太多
 */
public class SGLineString {
	private List<SGCoordinate> points;
	/**
	 * The one-argument constructor leaves this null, so callers of getLevels must be ready for
	 * null.
	 */
	private List<Integer> levels; // maybe null

	public SGLineString(List<SGCoordinate> points) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show through
		// here.
		this.points = points;
	}

	public SGLineString(List<SGCoordinate> points, List<Integer> levels) {
		this.points = points;
		this.levels = levels;
	}

	public List<SGCoordinate> getPoints() {
		return points;
	}

	public void setPoints(List<SGCoordinate> points) {
		this.points = points;
	}

	public List<Integer> getLevels() {
		return levels;
	}

	public void setLevels(List<Integer> levels) {
		this.levels = levels;
	}

	/**
	 * Counts points only, and returns 0 instead of throwing when the point list is null.
	 */
	public int size() {
		return points != null ? points.size() : 0;
	}
}
