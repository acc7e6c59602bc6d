package com.evrovan.map.android.maps.api.model;

public class SGDivision {
	/**
	 * 默认类型
	 */
	public static final int TYPE_DEFAULT = 0;
	/**
	 * 省级类型
	 */
	public static final int TYPE_PROVINCE = 1;
	/**
	 * 城市类型
	 */
	public static final int TYPE_CITY = 2;
	/**
	 * 区县等级别
	 */
	public static final int TYPE_COUNTY = 3;
	
	private String name;
	private SGCoordinate center;
	/**
	 * level is a map zoom level suited to the area, not its rank; the rank is held in type.
	 */
	private int level;
	/**
	 * 区划类型
	 * 取值范围为TYPE_DEFAULT，TYPE_PROVINCE，TYPE_CITY和TYPE_COUNTY
	 */
	private int type;
	
	/**
	 * 获取区划类型
	 * @return
	 */
	public int getType() {
		return type;
	}
	/**
	 * 设置区划类型
	 * @param type
	 */
	public void setType(int type) {
		// Any int is stored, including values outside the four TYPE_ constants.
		this.type = type;
	}
	/**
	 * 获取区域名称
	 * @return
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置区域名称
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取中心点
	 * @return
	 */
	public SGCoordinate getCenter() {
		return center;
	}
	/**
	 * 设置中心点
	 * @param center
	 */
	public void setCenter(SGCoordinate center) {
		this.center = center;
	}
	/**
	 * 获取适合该区域的zoom等级
	 * @return
	 */
	public int getLevel() {
		return level;
	}
	/**
	 * 设置适合该区域的zoom等级
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}
}
