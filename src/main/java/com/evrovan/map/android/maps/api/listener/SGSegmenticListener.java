/*
 * Receives an SGSegmenticQueryResult on success, or the Throwable behind the failure.
 */
package com.evrovan.map.android.maps.api.listener;

import com.evrovan.map.android.maps.api.model.SGSegmenticQueryResult;

public interface SGSegmenticListener {
	public void onSuccess(SGSegmenticQueryResult result);
	
	public void onFailure(Throwable e);
}
