/*
 * Reports a social event search outcome through separate callbacks for a found event, a
 * cancellation and a failure.
 */
package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGSocialEvent;

/**
 * sdk 查找社区化信息监听器
 */

public interface SGSearchSocialListener {
	/**
	 * 搜索成功
	 * @param socialEvent
	 */
	public void onSearchResult(SGSocialEvent socialEvent);
	
	/**
	 * 搜索取消
	 */
	public void onCanceled();
	
	
	public void onSearchFail();
}
