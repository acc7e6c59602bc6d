/*
 * Process-wide singleton facade for POI and tip search, traffic, city lookup, reverse geocoding
 * and location calls. init creates the SGMapApiImpl delegate on its first call and passes the keys
 * on to it. Every other method throws SGRuntimeException while the delegate is still null, and
 * otherwise forwards its arguments and result unchanged. Methods named Sync return results
 * directly and let SGException from the delegate propagate; the others report through the given
 * listener. customLibPath is static state, independent of the instance.
 */
package com.evrovan.map.android.maps.api;

import android.content.Context;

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

public class SGService implements SGSearchApi {

    /**
     * Created lazily by getInstance.
     */
    private static SGService instance = null;
    /**
     * Null until init succeeds; destroy leaves it set, so a later init reuses the same delegate
     * instead of building a new one.
     */
    private SGSearchApi serviceImpl;
    /**
     * Static, so it can be set before getInstance or init is ever called.
     */
    private static String customLibPath;

    public static SGService getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (SGService.class) {
                if (instance == null) {
                    instance = new SGService();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private SGService() {
    }

    /**
     * 设置自定义库目录的路径
     * @param customLibPath
     */
    public static void setCustomLibPath(String customLibPath) {
        SGService.customLibPath = customLibPath;
    }

    /**
     * 获取自定义的库路径
     */
    public static String getCustomLibPath() {
        return customLibPath;
    }

    @Override
    public void init(final Context context, final String appKey, final boolean showLog,final String api_key, String apiSecurityKey) {
        // The delegate is built only once; repeated init calls reuse it and run its init again
        // with the new arguments.
        if (serviceImpl == null) {
            try {
                serviceImpl = new SGMapApiImpl();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (serviceImpl == null) {
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.init(context, appKey, showLog,api_key, apiSecurityKey);
    }

    @Override
    public void destroy() {
        // Calling destroy before init throws rather than doing nothing.
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.destroy();
    }

    @Override
    public boolean searchPoi(Context context, SGPoiSearchParam poiSearchParam, SGSearchPoiListener listener) {
        // Same guard in every forwarding method: a call before a successful init fails with
        // SGRuntimeException instead of NullPointerException.
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.searchPoi(context, poiSearchParam, listener);
    }

    @Override
    public SGPoiResult searchPoiOnlineSync(SGPoiSearchParam param) throws SGException {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.searchPoiOnlineSync(param);
    }

    @Override
    public boolean searchGeoAroundPoi(Context context, SGCoordinate centerPoint, int length, int mtpe, SGSearchPoiListener listener) {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.searchGeoAroundPoi(context, centerPoint, length, mtpe, listener);
    }

    @Override
    public void searchTips(Context context, SGTipSearchParam input, SGSearchTipsListener listener) {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.searchTips(context, input, listener);
    }

    @Override
    public SGTipsResult searchTipsOnlineSync(SGTipSearchParam param) throws SGException {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.searchTipsOnlineSync(param);
    }

    @Override
    public void searchPoiTraffic(Context context, SGPoi poi, SGPoiTrafficListener listener) {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.searchPoiTraffic(context, poi, listener);
    }

    @Override
    public SGPoiTrafficResult searchPoiTrafficSync(Context context, SGPoi poi) throws SGException {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.searchPoiTrafficSync(context, poi);
    }

    @Override
    public SGCityQueryResult getCityByBoundSync(SGBound bound) throws SGException {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.getCityByBoundSync(bound);
    }

    @Override
    public void startLocating(SGLocListener listener) {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.startLocating(listener);
    }

    @Override
    public SGLocation getCurrentLoc() {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.getCurrentLoc();
    }

    @Override
    public void stopLocating() {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.stopLocating();
    }

    @Override
    public boolean isGpsEnable() {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.isGpsEnable();
    }

    @Override
    public void setLocateLowCpuMode() {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.setLocateLowCpuMode();
    }

    @Override
    public void setNetNaviInterval(int nInterval) {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.setNetNaviInterval(nInterval);
    }

    @Override
    public void searchReGeoAddress(Context context, SGCoordinate coord, final SGReGeoListener listener) {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        serviceImpl.searchReGeoAddress(context, coord, listener);
    }

    @Override
    public SGReGeoResult searchReGeoAddressSync(Context context, SGCoordinate coordinate) throws SGException {
        if (serviceImpl==null){
            throw new SGRuntimeException("serviceImpl is null");
        }
        return serviceImpl.searchReGeoAddressSync(context, coordinate);
    }

}
