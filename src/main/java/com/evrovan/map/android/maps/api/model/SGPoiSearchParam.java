package com.evrovan.map.android.maps.api.model;

import com.evrovan.map.android.maps.api.SGBound;

/**
 * POI查询参数
 */
public class SGPoiSearchParam {
	/**
	 * 搜索关键词. 必填
	 */
	public String keyword;
	/**
	 * 搜索范围。可以为null。
	 * 默认值为null
	 */
	public SGBound bound;
	
	/**
	 * 搜索城市
	 */
	public String city;
	/**
	 * 页面大小
	 * 默认值是10
	 */
	public int resultSize = 10;
	/**
	 * 结果排序方式
	 */
	public SGPoiFilter.Sort sort;
	/**
	 * 需要显示的结果类型
	 */
	public SGPoiFilter.Classification classification;// 类型
	/**
	 * 请求的页数.
	 * 默认值是1。
	 */
	public int page = 1;
	
	/**
	 * 需要显示的结果距离
	 */
	public SGPoiFilter.DistanceSort distanceSort;// 距离
	
	// 如果为true则不将城市变更为推荐城市，否则变更
	public boolean choicely = false;
	
	/**
	 * All fields are public and set directly. Pages count from 1 and hold 10 results by default,
	 * and isNeedOffline defaults to false.
	 */
	public boolean isNeedOffline = false;
}
