/*
 * Holds one event record: an id, a description, numeric type, reason and weather codes, a source,
 * an update time, three begin/end time pairs and two coordinates. Every member is a plain field
 * with a getter and an unchecked setter, so the object is filled field by field after
 * construction.
 */
package com.evrovan.map.android.maps.api.model;

public class SGSocialEvent {
	private long id;
	private String description;
	/**
	 * Type, reason and weather are raw ints; no constants here define their values.
	 */
	private int type;
	private int reason;
	private int weather;
	private String source;
	private long updateTime;
	/**
	 * The three begin and three end times are independent fields; no setter checks that a begin
	 * precedes its end or that pairs are filled together, and unset ones read as 0.
	 */
	private long beginTime1;
	private long beginTime2;
	private long beginTime3;
	private long endTime1;
	private long endTime2;
	private long endTime3;
	/**
	 * Both coordinates are stored and returned by reference without copying, and are null until
	 * their setters run.
	 */
	private SGCoordinate coord;
	private SGCoordinate middleCoord;
	
	
	public long getId() {
		return id;
	}


	public void setId(long id) {
		this.id = id;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	public int getReason() {
		return reason;
	}


	public void setReason(int reason) {
		this.reason = reason;
	}


	public int getWeather() {
		return weather;
	}


	public void setWeather(int weather) {
		this.weather = weather;
	}


	public String getSource() {
		return source;
	}


	public void setSource(String source) {
		this.source = source;
	}


	public long getUpdateTime() {
		return updateTime;
	}


	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}


	public long getBeginTime1() {
		return beginTime1;
	}


	public void setBeginTime1(long beginTime1) {
		this.beginTime1 = beginTime1;
	}


	public long getBeginTime2() {
		return beginTime2;
	}


	public void setBeginTime2(long beginTime2) {
		this.beginTime2 = beginTime2;
	}


	public long getBeginTime3() {
		return beginTime3;
	}


	public void setBeginTime3(long beginTime3) {
		this.beginTime3 = beginTime3;
	}


	public long getEndTime1() {
		return endTime1;
	}


	public void setEndTime1(long endTime1) {
		this.endTime1 = endTime1;
	}


	public long getEndTime2() {
		return endTime2;
	}


	public void setEndTime2(long endTime2) {
		this.endTime2 = endTime2;
	}


	public long getEndTime3() {
		return endTime3;
	}


	public void setEndTime3(long endTime3) {
		this.endTime3 = endTime3;
	}

	public void setCoord(SGCoordinate coord) {
		this.coord = coord;
	}

	/**
	 * 获取事件坐标
	 * @return 事件坐标
	 */
	public SGCoordinate getCoord() {
		return coord;
	}

	public void setMiddleCoord(SGCoordinate middleCoord) {
		this.middleCoord = middleCoord;
	}


	public SGCoordinate getMiddleCoord() {
		return middleCoord;
	}

}
