/*
 * Fetches search suggestions for a keyword in the background and reports through an optional
 * TaskCallback. queryTips builds a signed TipsQueryParams from city, keyword, level, bound and the
 * current position when known, then sends it through the shared tips manager. The task calls
 * queryTips with values captured in the constructor and forwards start, success and error to the
 * callback.
 */
package com.evrovan.map.android.maps.asynctasks;

import android.content.Context;

import com.evrovan.map.android.maps.MapServices;
import com.evrovan.map.android.maps.async.ContextCallbackAsyncTask;
import com.evrovan.map.android.maps.config.ServiceConfig;
import com.evrovan.map.android.maps.location.LocationController;
import com.evrovan.map.mobile.common.task.TaskCallback;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.location.LocationInfo;
import com.evrovan.map.mobile.mapsdk.data.SearchBound;
import com.evrovan.map.mobile.mapsdk.data.SignServiceData;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.tips.TipsQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.tips.TipsQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import org.apache.http.HttpException;

/**
 * Suggestion (tips) query. taskCallback hears start, success and error but nothing on cancel.
 */
public class TipsTask extends ContextCallbackAsyncTask<String, Void, TipsQueryResult> {
    private String keyword;
    private Bound bound;
    private String city;
    private TaskCallback<TipsQueryResult> taskCallback;
    private TipsQueryParams.TipsQueryMod mod = TipsQueryParams.TipsQueryMod.SEARCH;
    /**
     * Copied into the request by queryTips.
     */
    private int level;

	public TipsTask(Context context,String city, String keyword, int level, Bound bound,
					TipsQueryParams.TipsQueryMod mod, TaskCallback<TipsQueryResult> listener) {
		super(context);
		this.city = city;
		this.keyword = keyword;
		this.mod = mod;
		this.taskCallback = listener;
		this.level = level;
		this.bound = bound;
	}
	/**
	 * Static, so it can run without a task. An empty keyword returns null without a request, and
	 * HttpException and ParseException reach the caller.
	 */
	public static TipsQueryResult queryTips(String keyword, String city, int level, Bound bound)
			throws HttpException, AbstractQuery.ParseException{
		TipsQueryResult result = null;
		if (!StringUtils2.isEmpty(keyword)) {
			TipsQueryParams params = new TipsQueryParams();
			String curCity = city;
			if (StringUtils2.isEmpty(curCity)) {
				LogUtils2.warn("SearchTipsTask", "Failed to get city by bound. set city to 全国");
			}
			LogUtils2.info("SearchTipsTask", "Query tips in: " + curCity);
			params.setCity(curCity);
			params.setKeyword(keyword);
			params.setLevel(level);
			params.setMod((com.evrovan.map.mobile.mapsdk.protocol.tips.TipsQueryParams.TipsQueryMod.SEARCH));
			params.setBound(new SearchBound(bound));
			// Location is optional; without it or its coordinate the request carries no current
			// position.
			LocationInfo info = LocationController.getCurrentLocation();
			Coordinate coordinate = null;
			if (info != null) {
				coordinate = info.getLocation();
			}
			if (coordinate != null) {
				// Converts the engine Coordinate to the geometry Coordinate, narrowing each axis
				// to float.
				com.evrovan.map.mobile.geometry.Coordinate paramCoordinate = new com.evrovan.map.mobile.geometry.Coordinate();
				paramCoordinate.setX((float)coordinate.getX());
				paramCoordinate.setY((float)coordinate.getY());
				paramCoordinate.setZ((float)coordinate.getZ());
				params.setCurPosition(paramCoordinate);
			}
			// Every request is signed, with the platform name as app id and the encoded key from
			// ServiceConfig.
			SignServiceData signServiceData = new SignServiceData();
			signServiceData.setAppId(ServiceConfig.getPlatformName());
			signServiceData.setAppKey(ServiceConfig.getEncodedKey());
			params.setSign(signServiceData);
			result = (TipsQueryResult)MapServices.getTipsManager().query(params);
		}

		return result;
	}

	@Override
	protected void onPreExecuteHook() {
		// The callback hears onStart before the background work begins.
		if (taskCallback != null) {
			taskCallback.onStart();
		}
	}

	@Override
	protected TipsQueryResult executeInBackground(String... params) throws Throwable {
		// The varargs are ignored; constructor fields drive the query.
		TipsQueryResult result = queryTips(keyword,city,level,bound);
		return result;
	}

	@Override
	protected void onResultHook(TipsQueryResult result) {
		if (taskCallback != null) {
			// The result is forwarded even when null, as happens for an empty keyword.
			taskCallback.onSuccess(result);
		}
	}

	@Override
	protected void onCancelledHook() {
		super.onCancelledHook();
	}

	@Override
	protected void onErrorHook(Throwable t) {
		// Failures reach the callback as the throwable given to this hook.
		if (taskCallback != null) {
			taskCallback.onError(t);
		}
	}

}
