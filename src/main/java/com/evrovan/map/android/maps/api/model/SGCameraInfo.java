package com.evrovan.map.android.maps.api.model;

/**
 * 摄像头数据
 */
public class SGCameraInfo {
	
	/**
	 * coord is null until set, and both ints default to 0, so an unset distance or limit reads as
	 * 0.
	 */
	private SGCoordinate coord; //坐标
	private int disToEnd; //距离路线终点距离,单位米
	private int speed; //摄像头限速,单位:km/h
	
	/**
	 * 获取距离路线终点距离,单位米
	 * @return
	 */
	public int getDisToEnd() {
		return disToEnd;
	}
	
	/**
	 * 设置距离路线终点距离,单位米
	 * @param disToEnd
	 */
	public void setDisToEnd(int disToEnd) {
		this.disToEnd = disToEnd;
	}
	/**
	 * 获取摄像头限速,单位:km/h
	 * @return
	 */
	public int getSpeed() {
		return speed;
	}
	/**
	 * 设置摄像头限速,单位:km/h
	 * @param speed
	 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	/**
	 * 获取坐标
	 * @return
	 */
	public SGCoordinate getCoord() {
		return coord;
	}
	/**
	 * 设置坐标
	 * @param coord
	 */
	public void setCoord(SGCoordinate coord) {
		this.coord = coord;
	}
}
