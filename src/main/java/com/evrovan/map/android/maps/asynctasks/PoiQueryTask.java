/*
 * Runs one POI query on a background thread through the shared POI query service and returns its
 * result. Every result, error and cancel hook is empty, so callers learn the outcome only through
 * a callback set on the task.
 */
package com.evrovan.map.android.maps.asynctasks;

import android.content.Context;

import com.evrovan.map.android.maps.MapServices;
import com.evrovan.map.android.maps.async.ContextCallbackAsyncTask;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryResult;

public class PoiQueryTask extends ContextCallbackAsyncTask<String, Void, PoiQueryResult> {

    PoiQueryParams queryParams;

    public PoiQueryTask(Context context, PoiQueryParams params) {
        super(context);
        // Priority 0 is handed to the base task, which defines its meaning.
        setPriority(0);
        queryParams = params;
    }

    @Override
    protected PoiQueryResult executeInBackground(String... params) throws Throwable {
        PoiQueryResult result = null;
        if (queryParams != null) {
            // For a load-more request whose last search type is 1, page info is reset to (1, 10)
            // before querying. This changes the params object passed in by the caller.
            if(queryParams.isLoadMore() && queryParams.getLastSearchType()==1) {
                queryParams.setPageInfo(1, 10);
            }
            result = (PoiQueryResult) MapServices.getPoiQuery().query(queryParams);
        }
        // Without params no request is made and null is returned.
        return result;
    }

    @Override
    protected void onErrorHook(Throwable t) {
    }

    @Override
    protected void onCancelledHook() {
    }

    @Override
    protected void onFinallyHook() {
    }

    @Override
    protected void onResultHook(PoiQueryResult result) {
    }

}
