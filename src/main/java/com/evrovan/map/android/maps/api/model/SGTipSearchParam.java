/*
 * Public fields for a tip search; isNeedOffline defaults to false, the others to null or 0.
 */
package com.evrovan.map.android.maps.api.model;

import com.evrovan.map.android.maps.api.SGBound;

/**
 * tips搜索参数
 */
public class SGTipSearchParam {
	public SGBound bound;
	public String keyword;
	public String city;
	public int level;
	public boolean isNeedOffline = false;
}
