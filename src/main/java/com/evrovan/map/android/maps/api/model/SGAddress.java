/*
 * Mutable address holder with province, city, district, road and detailed address strings. Every
 * field starts as an empty string, so a getter returns "" rather than null until its setter runs.
 * Setters store whatever they receive, null included.
 */
package com.evrovan.map.android.maps.api.model;

public class SGAddress {
	private String province = "";//省
	private String city = "";//市
	private String district = "";//区县
	private String address = "";//详细地址
	private String road = "";//路
	
	public String getAddress(){
		return address;
	}
	public void setAddress(String address){
		this.address = address;
	}
	
	public String getCity(){
		return city;
	}
	public void setCity(String city){
		this.city = city;
	}

	public String getProvince(){
		return province;
	}
	public void setProvince(String province){
		this.province = province;
	}
	
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}

	public String getRoad() {
		return road;
	}
	public void setRoad(String road) {
		this.road = road;
	}
}
