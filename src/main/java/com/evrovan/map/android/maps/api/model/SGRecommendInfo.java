/*
 * Pairs a city SGDivision with a result count, used as the element type of SGPoiResult's
 * recommendInfo list.
 */
package com.evrovan.map.android.maps.api.model;

public class SGRecommendInfo {

	private SGDivision city;
	private int resultCnt;

	public void setCity(SGDivision city){
		this.city = city;
	}

	public SGDivision getCity(){
		return this.city;
	}

	public void setResultCnt(int resultCnt){
		this.resultCnt = resultCnt;
	}

	public int getResultCnt(){
		return this.resultCnt;
	}
}
