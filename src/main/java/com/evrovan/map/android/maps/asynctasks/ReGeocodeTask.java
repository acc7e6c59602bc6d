/*
 * Reverse-geocodes a single coordinate in the background by passing params that hold it to the
 * shared regeocode query service.
 */
package com.evrovan.map.android.maps.asynctasks;

import android.content.Context;

import com.evrovan.map.android.maps.MapServices;
import com.evrovan.map.android.maps.async.ContextCallbackAsyncTask;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.mapsdk.protocol.regeocode.ReGeocodeQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.regeocode.ReGeocodeQueryResult;

/**
 * 反向地址搜索任务
 */
public class ReGeocodeTask extends ContextCallbackAsyncTask<Void, Void, ReGeocodeQueryResult> {

    /**
     * Built per task and filled in the constructor, so each task queries only the coordinate it
     * was created with.
     */
    private ReGeocodeQueryParams queryParams = new ReGeocodeQueryParams();

    public ReGeocodeTask(Context context, Coordinate coord) {
        super(context);
        queryParams.setCoord(coord);
    }

    @Override
    protected ReGeocodeQueryResult executeInBackground(Void... params) throws Throwable {
        // The varargs are ignored; all input comes from the constructor.
        return (ReGeocodeQueryResult) MapServices.getRegeocodeQuery().query(queryParams);
    }

}
