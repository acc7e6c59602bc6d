/*
 * Implements SGSearchApi over the map SDK. POI, tips and city queries go to MapServices, setup and
 * teardown go to the MapService singleton, and positioning goes to the LocationController
 * singleton. Async POI traffic and reverse-geocode searches run as tasks whose callbacks convert
 * results through ModelConverter. The sync methods that take a try block run their query on the
 * calling thread and wrap any Exception in SGException. Location events reach the caller's
 * listener through one LocationForwarder owned by this object.
 */
package com.evrovan.map.android.maps.api;

import android.content.Context;

import com.evrovan.map.android.maps.MapServices;
import com.evrovan.map.android.maps.api.control.SGSearchApi;
import com.evrovan.map.android.maps.api.listener.SGLocListener;
import com.evrovan.map.android.maps.api.listener.SGPoiTrafficListener;
import com.evrovan.map.android.maps.api.listener.SGReGeoListener;
import com.evrovan.map.android.maps.api.listener.SGSearchPoiListener;
import com.evrovan.map.android.maps.api.listener.SGSearchTipsListener;
import com.evrovan.map.android.maps.api.model.SGCityQueryResult;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGLocation;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.map.android.maps.api.model.SGPoiResult;
import com.evrovan.map.android.maps.api.model.SGPoiSearchParam;
import com.evrovan.map.android.maps.api.model.SGPoiTrafficResult;
import com.evrovan.map.android.maps.api.model.SGReGeoResult;
import com.evrovan.map.android.maps.api.model.SGTipSearchParam;
import com.evrovan.map.android.maps.api.model.SGTipsResult;
import com.evrovan.map.android.maps.asynctasks.PoiTrafficTask;
import com.evrovan.map.android.maps.asynctasks.ReGeocodeTask;
import com.evrovan.map.android.maps.bootstrap.MapService;
import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.android.maps.config.ServiceConfig;
import com.evrovan.map.android.maps.location.LocationController;
import com.evrovan.map.mobile.utils.CoordinateAdapter;
import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.location.LocationInfo;
import com.evrovan.map.mobile.location.SgLocationListener;
import com.evrovan.map.mobile.mapsdk.protocol.city.CityByBoundQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.city.CityByBoundQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficQueryImpl;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.regeocode.ReGeocodeQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.regeocode.ReGeocodeQueryResult;

public class SGMapApiImpl implements SGSearchApi {
	/**
	 * startLocating sets this field and stopLocating clears it. LocationForwarder reads it on
	 * every event.
	 */
	SGLocListener locListener;
	/**
	 * One forwarder exists per instance, so stopLocating removes the same object that
	 * startLocating added.
	 */
	SgLocationListener.AbsLocationListener locationForwarder = new LocationForwarder(this);

	/**
	 * The constructor is package-private, so instances are created only inside this package.
	 */
	SGMapApiImpl() {}

	@Override
	public void init(Context context, String appkey, boolean enabled, String tipsUrl, String searchUrl) {
		MapService.getInstance().init(context, appkey, enabled, tipsUrl, searchUrl);
	}

	@Override
	public void destroy() {
		MapService.getInstance().destroy();
	}

	@Override
	public boolean searchPoi(Context context, SGPoiSearchParam param, SGSearchPoiListener listener) {
		return MapServices.getPoiSearchService().searchPoi(context, param, listener);
	}

	@Override
	public SGPoiResult searchPoiOnlineSync(SGPoiSearchParam param) throws SGException {
		// Any exception surfaces as SGException, giving callers one checked type to catch.
		try{
			return MapServices.getPoiSearchService().searchPoiSync(param);
		}catch(Exception e){
			throw new SGException(e);
		}
	}

	@Override
	public boolean searchGeoAroundPoi(Context context, SGCoordinate coord, int pageno, int range, SGSearchPoiListener listener) {
		// A null coordinate or a page below 1 returns false with no search. Any other input
		// returns true as soon as the search is dispatched, before it finishes.
		if(coord == null || pageno < 1){
			return false;
		}
		
		PoiQueryParams params = new PoiQueryParams();
		params.setSearchAllCategory(false);
		// Coordinates are narrowed from double to float and z is fixed at 0. The range is passed
		// on unchanged.
		params.setRange(new Coordinate((float)coord.getX(), (float)coord.getY(), 0.0f), range, false);
		// Page 1 marks a fresh search and later pages load more. For example, pageno 3 gives last
		// search type 0, load-more true and page info (3, 10).
		params.setLastSearchType((pageno == 1) ? -1 :  0);
		params.setGetArroundEntrance(false);
		params.setIsLoadMore(pageno>1);
		params.setPageInfo(pageno, 10);
		params.setMapSelectPoi(true);
		// Results reach the listener asynchronously through the POI search service, under the
		// around action.
		MapServices.getPoiSearchService().searchPoiByAction(context, "sogoumap.action.around", params, listener);
		
		return true;
	}
	
	@Override
	public void searchTips(Context context, SGTipSearchParam param, SGSearchTipsListener listener) {
		MapServices.getTipsSearchService().searchTips(context, param, listener);
	}
	

	@Override
	public SGTipsResult searchTipsOnlineSync(SGTipSearchParam param) throws SGException {
		try{
			return MapServices.getTipsSearchService().searchTipsSync(param);
		}catch(Exception e){
			throw new SGException(e);
		}
	}
	

	@Override
	public void searchPoiTraffic(Context context, SGPoi poi,SGPoiTrafficListener listener) {
		PoiTrafficTask task = new PoiTrafficTask(context);
		task.setCallback(new PoiTrafficCallback(SGMapApiImpl.this,listener));
		
		PoiTrafficQueryParams queryParams = new PoiTrafficQueryParams();
		// poi is dereferenced without a check, so it must be non-null.
		queryParams.setUid(poi.getUid());
		LocationInfo locInfo = LocationController.getCurrentLocation();
		// Bearing and current position are added only when a fix with a location exists. Otherwise
		// the query carries the uid alone.
		if (locInfo != null) {
			if (locInfo.getLocation() != null) {
				queryParams.setBearing(locInfo.getBearing());
				queryParams.setCurrentLoc(CoordinateAdapter.toGeometry(locInfo.getLocation()));
			}
		}
		task.executeSafely(new PoiTrafficQueryParams[]{queryParams});
		
	}

	@Override
	public SGPoiTrafficResult searchPoiTrafficSync(Context context, SGPoi poi) throws SGException {
		// Builds the same parameters as searchPoiTraffic, then queries on the calling thread
		// instead of through a task.
		PoiTrafficQueryParams queryParams = new PoiTrafficQueryParams();
		queryParams.setUid(poi.getUid());
		LocationInfo locInfo = LocationController.getCurrentLocation();
		if (locInfo != null) {
			if (locInfo.getLocation() != null) {
				queryParams.setBearing(locInfo.getBearing());
				queryParams.setCurrentLoc(CoordinateAdapter.toGeometry(locInfo.getLocation()));
			}
		}
		try{
			// A new query object is built on each call from the configured traffic URL.
			PoiTrafficQueryImpl poiTrafficQuery = new PoiTrafficQueryImpl(ServiceConfig.getInstance().getTrafficUrls().getUrl());
			PoiTrafficQueryResult result = (PoiTrafficQueryResult) poiTrafficQuery.query(queryParams);
			return ModelConverter.toSGPoiTrafficResult(result);
		}catch(Exception e){
			throw new SGException(e);
		}
	}

	@Override
	public SGCityQueryResult getCityByBoundSync(SGBound bound) throws SGException {
		// This conversion runs before the try, so a failure in toBound propagates as is rather
		// than as SGException.
		Bound queryBound = ModelConverter.toBound(bound);
		
		CityByBoundQueryParams params = new CityByBoundQueryParams();
		params.setBound(queryBound);
		try{
			CityByBoundQueryResult cityByBoundResult = (CityByBoundQueryResult) MapServices.getCityByBoundQuery().query(params);
			return ModelConverter.toSGCityQueryResult(cityByBoundResult);
		}catch(Exception e){
			throw new SGException(e);
		}
	}

	@Override
	public void startLocating(SGLocListener locListener) {
		// The listener is stored before the forwarder is registered, so the first forwarded event
		// already finds it.
		this.locListener = locListener;
		
		LocationController locationController = LocationController.getInstance();
		locationController.addListener(locationForwarder);
		locationController.start();
	}

	@Override
	public SGLocation getCurrentLoc() {
		// getCurrentLocation can return null, as the traffic queries check for, and in that case
		// the converter receives null.
		return ModelConverter.toSGLocation(LocationController.getCurrentLocation());
	}

	@Override
	public void stopLocating() {
		LocationController locationController = LocationController.getInstance();
		// stopIfIdle runs while the forwarder is still registered. The listener is cleared last,
		// so any event arriving after that is dropped by the forwarder's null check.
		locationController.stopIfIdle();
		locationController.removeListener(locationForwarder);
		locListener = null;
	}

	@Override
	public boolean isGpsEnable() {
		return LocationController.getInstance().isGpsEnabled();
	}

	@Override
	public void setLocateLowCpuMode() {
		LocationController.getInstance().enableLowCpuMode();
	}

	@Override
	public void setNetNaviInterval(int interval) {
		LocationController.getInstance().setNetNaviInterval(interval);
	}

	@Override
	public void searchReGeoAddress(Context context, SGCoordinate coord, SGReGeoListener listener) {
		// coord must be non-null, and its values are narrowed to float. The task holds the
		// coordinate itself, so it runs with an empty argument array.
		ReGeocodeTask reGeocodeTask = new ReGeocodeTask(context, new Coordinate((float) coord.getX(), (float) coord.getY()));
		reGeocodeTask.setCallback(new ReGeoCallback(SGMapApiImpl.this,listener));
		reGeocodeTask.executeSafely(new Void[0]);
	}

	@Override
	public SGReGeoResult searchReGeoAddressSync(Context context, SGCoordinate coord) throws SGException {
		ReGeocodeQueryParams params = new ReGeocodeQueryParams();
		// Uses the same float narrowing as the async path, but the query runs on the calling
		// thread.
		params.setCoord(new Coordinate((float) coord.getX(), (float) coord.getY()));
		
		try{
			return ModelConverter.toSGReGeoResult((ReGeocodeQueryResult) MapServices.getRegeocodeQuery().query(params));
		}catch(Exception e){
			throw new SGException(e);
		}
	}
	
}
