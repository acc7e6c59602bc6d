package com.evrovan.map.android.maps.api.model;

/**
 * 途径道路
 */
public class SGRoad {

	/**
	 * Start and end are turning-point indexes, per the setter comments; nothing here checks that
	 * start is no greater than end or that either is in range.
	 */
	private int startPointIndex;
	private int endPointIndex;
	private int length;
	private String name;
	private int level;
	
	/**
	 * 设置拐点索引结束
	 * @param endPointIndex
	 */
	public void setEndPointIndex(int endPointIndex) {
		this.endPointIndex = endPointIndex;
	}
	
	/**
	 * 获取拐点索引结束
	 * @return
	 */
	public int getEndPointIndex() {
		return endPointIndex;
	}

	/**
	 * 设置拐点索引开始
	 * @param startPointIndex
	 */
	public void setStartPointIndex(int startPointIndex) {
		this.startPointIndex = startPointIndex;
	}
	
	/**
	 * 获取拐点索引开始
	 * @return
	 */
	public int getStartPointIndex() {
		return startPointIndex;
	}

	/**
	 * 设置道路长度
	 * @param length
	 */
	public void setLength(int length) {
		this.length = length;
	}
	
	/**
	 * 获取道路长度
	 * @return
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 设置道路等级
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * 道路等级
	 * @return
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * 设置道路名称
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 获取道路名称
	 * @return
	 */
	public String getName() {
		return name;
	}
}
