package com.evrovan.map.android.maps.api.model;

import java.util.ArrayList;

public class SGLocation {
    /**
     * Confidence runs from 1 (low) to 3 (high), so a larger value means a more precise fix; 0
     * means never set.
     */
    public static final int CONFIDENCE_HIGH = 3; //高精度
    public static final int CONFIDENCE_MEDIUM = 2; //中精度
    public static final int CONFIDENCE_LOW = 1; //低精度
	
	//定位来源
	public static final int SG_LOCATION_GPS = 1;
	public static final int SG_LOCATION_NET = 2;
	
	private SGCoordinate coordinate;
	private float  bearing;
	private float  speed;
	/**
	 * Holds SG_LOCATION_GPS (1) or SG_LOCATION_NET (2); 0 means never set.
	 */
	private int locType;
	private int speedLimit; //当前限速
	private int confidence; //定位精度
	
	private String currentRoadName; //当前道路名
	/**
	 * msInfo is public as well as reachable through its accessors, so it can change without going
	 * through the setter.
	 */
	public MSInfo msInfo; //多选一
	
	/**
	 * One candidate road link for the position, holding the link id, road name and direction
	 * relative to the link's forward direction.
	 */
	public static class OptLinks{ //多解线
		public OptLinks(int id, final String name, int direction) {
			nLinkID = id;
			strName = name;
			dir = direction;
		}
		public int nLinkID;
		public String strName;
		public int dir; //同link前进方向
	}
	
	public static class MSInfo{ //多选一
		public int mMSHit = 0; //是否将点贴于路中心线
		/**
		 * Null until assigned; check it before iterating.
		 */
		public ArrayList<OptLinks> mOptLinks; //多解线
	}
	
	/**
	 * 获取坐标
	 * @return
	 */
	public SGCoordinate getCoordinate() {
		return coordinate;
	}
	/**
	 * 设置坐标
	 * @param coordinate
	 */
	public void setCoordinate(SGCoordinate coordinate) {
		this.coordinate = coordinate;
	}
	/**
	 * 获取方位角,单位度
	 * @return
	 */
	public float getBearing() {
		return bearing;
	}
	/**
	 * 设置方位角,单位度
	 * @param bearing
	 */
	public void setBearing(float bearing) {
		this.bearing = bearing;
	}
	/**
	 * 获取速度,单位:米/秒
	 * @return
	 */
	public float getSpeed() {
		return speed;
	}
	/**
	 * 设置速度,单位:米/秒
	 * @param speed
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	/**
	 * 获取定位来源
	 * @return
	 */
	public int getLocType() {
		return locType;
	}
	/**
	 * 设置定位来源
	 * @param locType
	 */
	public void setLocType(int locType) {
		this.locType = locType;
	}
	
	/**
	 * @param speedLimit the speedLimit to set
	 */
	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}

	/**
	 * @return the speedLimit
	 */
	public int getSpeedLimit() {
		return speedLimit;
	}
	
	/**
	 * @param confidence the confidence to set
	 */
	public void setConfidence(int confidence) {
		this.confidence = confidence;
	}

	/**
	 * @return the confidence
	 */
	public int getConfidence() {
		return confidence;
	}
	
	public MSInfo getMsInfo() {
		return msInfo;
	}

	public void setMsInfo(MSInfo msInfo) {
		this.msInfo = msInfo;
	}
	
	public void setCurrentRoadName(String roadName){
		this.currentRoadName = roadName;
	}
	public String getCurrentRoadName(){
		return this.currentRoadName;
	}
	
}
