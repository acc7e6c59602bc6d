/*
 * Fetches traffic information for a POI in the background. The first params element is sent
 * through a PoiTrafficQueryImpl built on the traffic URL from ServiceConfig, and the parsed result
 * is returned.
 */
package com.evrovan.map.android.maps.asynctasks;

import android.content.Context;

import com.evrovan.map.android.maps.async.ContextCallbackAsyncTask;
import com.evrovan.map.android.maps.config.ServiceConfig;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficQueryImpl;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficQueryResult;

public class PoiTrafficTask extends ContextCallbackAsyncTask<PoiTrafficQueryParams, Void, PoiTrafficQueryResult> {

	public PoiTrafficTask(Context context) {
        super(context);
    }

    @Override
    protected PoiTrafficQueryResult executeInBackground(PoiTrafficQueryParams... params) throws Throwable {
        PoiTrafficQueryResult result = null;
        // With no params, null is returned and no request is made; elements after the first are
        // ignored.
        if (params != null && params.length > 0) {
            // A new query object is built per execution, so the URL is read from config at run
            // time.
            PoiTrafficQueryImpl query = new PoiTrafficQueryImpl(ServiceConfig.getInstance().getTrafficUrls().getUrl());
            result = (PoiTrafficQueryResult) query.query(params[0]);
        }
        return result;
    }

}
