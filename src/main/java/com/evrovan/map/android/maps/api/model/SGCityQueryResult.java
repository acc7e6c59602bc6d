package com.evrovan.map.android.maps.api.model;

/**
 * 城市查询结果
 *
 */
public class SGCityQueryResult {

	//是否有实时路况，true为有，false为没有
	private boolean hasTrafficData;
	//省坐标
	private SGCoordinate provCoordinate;
	//省名称
	private String  provName;
	//省级别
	private int   provLevel;
	//直辖市坐标
	private SGCoordinate cityCoordinate;
	//直辖市名称
	private String cityName;
	//直辖市级别
	private int cityLevel;

	/**
	 * 获取是否有实时路况，true为有，false为没有
	 * @return
	 */
	public boolean isHasTrafficData() {
		// Defaults to false, so a result whose flag was never set reads as having no live traffic.
		return hasTrafficData;
	}

	/**
	 * 设置是否有实时路况，true为有，false为没有
	 * @param hasTrafficData
	 */
	public void setHasTrafficData(boolean hasTrafficData) {
		this.hasTrafficData = hasTrafficData;
	}
	/**
	 * 获取省坐标
	 * @return
	 */
	public SGCoordinate getProvCoordinate() {
		// Coordinates and names stay null until set, so check them before use.
		return provCoordinate;
	}

	/**
	 * 设置省坐标
	 * @param provCoordinate
	 */
	public void setProvCoordinate(SGCoordinate provCoordinate) {
		this.provCoordinate = provCoordinate;
	}
	/**
	 * 获取省名称
	 * @return
	 */
	public String getProvName() {
		return provName;
	}

	/**
	 * 设置省名称
	 * @param provName
	 */
	public void setProvName(String provName) {
		this.provName = provName;
	}
	/**
	 * 获取省级别
	 * @return
	 */
	public int getProvLevel() {
		// Both levels default to 0 when never set.
		return provLevel;
	}

	/**
	 * 设置省级别
	 * @param provLevel
	 */
	public void setProvLevel(int provLevel) {
		this.provLevel = provLevel;
	}
	/**
	 * 获取直辖市坐标
	 * @return
	 */
	public SGCoordinate getCityCoordinate() {
		// The province part and the city part are held side by side, and either may be left unset.
		return cityCoordinate;
	}

	/**
	 * 设置直辖市坐标
	 * @param cityCoordinate
	 */
	public void setCityCoordinate(SGCoordinate cityCoordinate) {
		this.cityCoordinate = cityCoordinate;
	}
	/**
	 * 获取直辖市名称
	 * @return
	 */
	public String getCityName() {
		return cityName;
	}
	/**
	 * 设置直辖市名称
	 * @param cityName
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	/**
	 * 获取直辖市级别
	 * @return
	 */
	public int getCityLevel() {
		return cityLevel;
	}
	/**
	 * 设置直辖市级别
	 * @param cityLevel
	 */
	public void setCityLevel(int cityLevel) {
		this.cityLevel = cityLevel;
	}
}
