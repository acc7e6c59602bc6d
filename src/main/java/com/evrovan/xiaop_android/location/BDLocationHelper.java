/*
 * Runs one location request on the Baidu and AMap SDKs at the same time and reports to every
 * waiting callback once. Callbacks collect in a shared static list. The first successful fix from
 * either provider is delivered, or the fifth failure counted across both providers. Delivery
 * clears the list. Each client and its option are built on the first request and reused by every
 * later request. stopLocation halts both clients and drops pending callbacks without notifying
 * them.
 */
package com.evrovan.xiaop_android.location;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;

import java.util.LinkedList;
import java.util.List;

public final class BDLocationHelper {

    private static final String TAG = "BDLocationHelper";

    /**
     * Baidu client, created on the first request and kept for the life of the process.
     */
    private static LocationClient client = null;
    /**
     * AMap client, created on the first request and kept for the life of the process.
     */
    private static AMapLocationClient locationClient = null;
    private static AMapLocationClientOption locationOption = null;
    private static LocationClientOption mOption;
    /**
     * Failures from both providers since the last requestLocation; delivery happens once this
     * passes 4.
     */
    private static int failedCount = 0;
    /**
     * Callbacks waiting for the current round; emptied after each delivery and by stopLocation.
     */
    private static List<ILocationCallback> callbackList = new LinkedList<ILocationCallback>();
    private static LocationOutterBean tmpResult;

    /**
     * Built once and returned as the same instance on every call, so a caller changing it changes
     * later Baidu requests too.
     */
    public static LocationClientOption getDefaultLocationClientOption() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");
            mOption.setIsNeedAddress(true);
            mOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.Sport);
        }
        return mOption;
    }

    public static AMapLocationClientOption getDefaultAMLocationClientOption() {
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            locationOption.setNeedAddress(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        }

        return locationOption;
    }

    public static void stopLocation() {
        if (client != null && client.isStarted()) {
            client.stop();
        }

        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stopLocation();
        }

        callbackList.clear();
    }

    /**
     * A callback already in the list, by equals, is not added twice. Both providers are restarted
     * even if a round is already running.
     */
    public static synchronized void requestLocation(ILocationCallback imeCallBack) {
        if (!callbackList.contains(imeCallBack)) {
            callbackList.add(imeCallBack);
        }

        // Reset so that failures left over from an earlier round do not cut this round short.
        failedCount = 0;
        requestAMLocation();
        requestBaiduLocation();
    }

    /**
     * The listener keeps one bean that is refilled on each Baidu callback; its result, or the bean
     * itself, goes to locationFailed or notifyLocationResult.
     */
    private static void requestBaiduLocation() {
        if (client == null) {
            final LocationOutterBean locationOutterBean = new LocationOutterBean();
            client = new LocationClient(AppEnvVars.appContext);
            client.setLocOption(getDefaultLocationClientOption());
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    try {
                        if (location != null && isLocSuccess(location.getLocType())) {
                            // Stopped before notifying so no further Baidu fixes arrive after a
                            // success in this round.
                            client.stop();
                            notifyLocationResult(
                                    locationOutterBean.copy(location, true, location.getLocType()));
                        } else if (location != null) {
                            locationFailed(locationOutterBean.copy(location, false,
                                    location.getLocType()));
                        } else {
                            // A null location, or any exception while handling a fix, is counted
                            // as a failure with state set to 2.
                            locationOutterBean.state = 2;
                            locationFailed(locationOutterBean);
                        }
                    } catch (Exception e) {
                        locationOutterBean.state = 2;
                        locationFailed(locationOutterBean);
                    }
                }
            });
        }

        // A running client is stopped first, so the start below begins a fresh request rather than
        // acting on one already in progress.
        if (client.isStarted()) {
            client.stop();
        }

        client.start();
    }

    /**
     * Example: Baidu fails three times and AMap twice; the fifth call raises the count to 5, and
     * that last failure bean is sent to all waiting callbacks.
     */
    private static synchronized void locationFailed(LocationOutterBean locationBean) {
        Log.d(TAG, "locationFailed failedCount=" + failedCount + ",locationBean=" + locationBean);
        failedCount++;

        if (failedCount > 4) {
            notifyLocationResult(locationBean);
        }
    }

    private static void requestAMLocation() {
        if (locationClient == null) {
            final LocationOutterBean locationOutterBean = new LocationOutterBean();
            locationClient = new AMapLocationClient(AppEnvVars.appContext);
            // Also stores the lazily built option in the static field, which already holds the
            // same object after the getter runs.
            locationOption = getDefaultAMLocationClientOption();
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    try {
                        if (aMapLocation != null) {
                            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                // Both the normal and the assistant location are stopped before
                                // the success is delivered.
                                locationClient.stopLocation();
                                locationClient.stopAssistantLocation();
                                notifyLocationResult(
                                        locationOutterBean.copy(aMapLocation, true, aMapLocation.getErrorCode()));
                            } else {
                                locationFailed(locationOutterBean.copy(aMapLocation, false,
                                        aMapLocation.getErrorCode()));
                            }
                        } else {
                            locationOutterBean.state = 2;
                            locationFailed(locationOutterBean);
                        }
                    } catch (Exception e) {
                        locationOutterBean.state = 2;
                        locationFailed(locationOutterBean);
                    }
                }
            });
        }

        // As with Baidu, a running client is stopped so startLocation begins a new request.
        if (locationClient.isStarted()) {
            locationClient.stopLocation();
            locationClient.stopAssistantLocation();
        }

        locationClient.startLocation();
    }

    // Baidu location result codes treated as failures
    private static boolean isLocSuccess(int code) {
        // Returns true for every code outside these seven; for example, 61 counts as a success
        // here.
        return code != 62 && code != 63 && code != 0 && code != 67 && code != 505 && code != 162 && code != 167;
    }

    /**
     * Each non-null callback is called in the order it was added. The list is then cleared, so a
     * callback registered once hears one result per round.
     */
    private static synchronized void notifyLocationResult(LocationOutterBean locationBean) {
        Log.d(TAG, "notifyLocationResult failedCount=" + failedCount + ",locationBean=" + locationBean);
        for (ILocationCallback callback : callbackList) {
            if (callback != null) {
                callback.callback(locationBean);
            }
        }

        callbackList.clear();
    }
}
