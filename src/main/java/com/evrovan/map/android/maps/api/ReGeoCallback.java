/*
 * Delivers the outcome of the async reverse-geocode query to an SGReGeoListener. A usable result
 * is converted to SGReGeoResult. A null result, a result that StringUtils2.isNull accepts, or an
 * error each becomes onSearchFail.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.android.maps.api.listener.SGReGeoListener;
import com.evrovan.map.android.maps.async.ContextCallbackAsyncTask;
import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.mobile.mapsdk.protocol.regeocode.ReGeocodeQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

class ReGeoCallback extends ContextCallbackAsyncTask.Callback2<ReGeocodeQueryResult> {
	final SGMapApiImpl outer;
	final SGReGeoListener listener;

	ReGeoCallback(SGMapApiImpl outer, SGReGeoListener listener) {
		super();
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	protected void onResult(String key, ReGeocodeQueryResult result) {
		// The listener is called with no null check, so it must be non-null on every path.
		if(result == null || StringUtils2.isNull(result)){
			listener.onSearchFail();
		}else{
			listener.onSearchResult(ModelConverter.toSGReGeoResult(result));
		}
	}

	@Override
	protected void onError(String key, Throwable e) {
		listener.onSearchFail();
	}
}
