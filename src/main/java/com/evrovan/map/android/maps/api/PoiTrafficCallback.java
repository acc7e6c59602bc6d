/*
 * Reports the outcome of the async POI traffic query to an SGPoiTrafficListener. A result is
 * converted with ModelConverter and passed to onSearchResult, and an error becomes onSearchFail.
 * With a null listener, both paths do nothing.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.android.maps.api.listener.SGPoiTrafficListener;
import com.evrovan.map.android.maps.api.model.SGPoiTrafficResult;
import com.evrovan.map.android.maps.async.ContextCallbackAsyncTask;
import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficQueryResult;

class PoiTrafficCallback extends ContextCallbackAsyncTask.Callback2<PoiTrafficQueryResult>{

	final SGMapApiImpl outer;
	final SGPoiTrafficListener listener;

	PoiTrafficCallback(SGMapApiImpl outer,SGPoiTrafficListener listener) {
		super();
		this.outer = outer;
		this.listener = listener;
	}

	@Override
	protected void onResult(String key, PoiTrafficQueryResult result) {
		if (listener != null) {
			SGPoiTrafficResult  r= ModelConverter.toSGPoiTrafficResult(result);
			listener.onSearchResult(r);
		}
	}

	@Override
	protected void onError(String key, Throwable e) {
		// The key and the Throwable are dropped, so the listener learns only that the query
		// failed.
		if (listener != null) {
			listener.onSearchFail();
		}
	}
}
