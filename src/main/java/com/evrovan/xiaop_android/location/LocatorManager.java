/*
 * Chooses between the Baidu locator (mode 0) and the AMap locator (mode 1), sends every result to
 * the registered callbacks, and remembers which mode last produced a fix. Both locators report
 * back to this single instance. callback first updates the saved mode through checkLocationResult,
 * then passes the result to a snapshot of callbackList. Shortly after construction, a checking
 * phase runs a Baidu locate once permission and location services are available, and the first
 * success or timeout ends that phase. Requests without a mode reuse the saved mode, so a success
 * or an auto-switch changes which locator later callers get.
 */
package com.evrovan.xiaop_android.location;

import android.Manifest;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 定位管理者
 * 定位模式：0-百度定位，1-高德定位
 */
public final class LocatorManager implements ILocationCallback{

    private final static String TAG = "LocatorManager";

    /**
     * While true, checkLocateMode may start a Baidu locate; it turns false on the first success or
     * provider timeout.
     */
    private boolean isChecking = true; // 开机检测定位方式的标识
    /**
     * Defaults to false; when set, a timeout saves the other mode so the next default request
     * switches locator.
     */
    private boolean isAutoSwitch; // 是否自动切换定位方式
    private int checkCalcTimes = 0; // 检查消耗的次数

    /**
     * Shared by both locators' results: every registered callback gets every result, whichever
     * request started it.
     */
    private List<ILocationCallback> callbackList = new LinkedList<>();

    private GDLocator gdLocator;
    private BDLocator bdLocator;

    /**
     * Runs once, through the holder class, on the first getInstance call; the first mode check is
     * delayed 2000 ms.
     */
    private LocatorManager() {
        this.gdLocator = new GDLocator(this);
        this.bdLocator = new BDLocator(this);
        AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> {checkLocateMode();}, 2000, TimeUnit.MILLISECONDS);
    }

    public static LocatorManager getInstance(){
        return LocatorManagerWrapper.instance;
    }

    private synchronized void checkLocateMode() {
        // 检测模式正在进行中，并且还没有成功定位过
        if (isChecking) {
            int locationMode = XiaopSharedPreferencesHelper.getLastSuccessLocateMode(-1);
            // Only acts when no mode has been saved yet; with a saved mode the checking phase
            // stays open until a result closes it.
            if (locationMode == -1) {
                checkCalcTimes++;
                // 1. 如果获取权限仍未成功，则等待两秒后再次尝试
                // 2. 如果权限获取成功，则直接发出定位请求
                if (AndroidUtils.isLocationEnable()&&
                        AndPermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    // 检测期间此次百度定位结果会用于决定模式
                    bdLocator.startLocate(3000);
                } else if (checkCalcTimes <= 10) {
                    // Retries every 2000 ms. checkCalcTimes reaches 11 on the eleventh try, which
                    // then gives up, so there are at most eleven tries over about 22 seconds.
                    AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> {checkLocateMode();}, 2000, TimeUnit.MILLISECONDS);
                }
            }
        }
    }

    /**
     * 默认最大5秒定位
     * @param locationCallback 定位结果回调
     */
    public synchronized void requestLocation(ILocationCallback locationCallback){
        requestLocation(locationCallback, 5000);
    }

    public synchronized void requestLocation(ILocationCallback locationCallback, int locateTimeout){
        // 使用上次定位成功的模式，默认百度模式
        int locationMode = XiaopSharedPreferencesHelper.getLastSuccessLocateMode(0);
        // For example, a saved mode of 1 sends this request to AMap; with nothing saved, the
        // default 0 picks Baidu.
        requestLocation(locationMode, locationCallback, locateTimeout);
    }

    public synchronized void requestLocation(int locationMode, ILocationCallback locationCallback){
        requestLocation(locationMode, locationCallback, 5000 );
    }

    /**
     * 定位
     * @param locationMode 定位模式，默认使用百度模式
     * @param locateTimeout 定位超时时间
     * @param locationCallback 定位结果回调
     */
    public synchronized void requestLocation(int locationMode, ILocationCallback locationCallback, int locateTimeout){
        // A callback already in the list is not added twice, so repeated requests still deliver
        // each result to it once.
        if (locationCallback != null && !callbackList.contains(locationCallback)) {
            callbackList.add(locationCallback);
        }
        // Any value other than 1, including -1, selects Baidu.
        if (locationMode == 1) {
            gdLocator.startLocate(locateTimeout);
        } else {
            bdLocator.startLocate(locateTimeout);
        }
    }

    /**
     * 停止定位，并从callbackList中移除此callback
     * @param locationCallback 定位结果回调
     */
    public synchronized void stopLocation(ILocationCallback locationCallback){
        if (locationCallback != null) {
            callbackList.remove(locationCallback);
        }
        // Both locators are stopped even if other callbacks are still registered.
        bdLocator.stopLocation();
        gdLocator.stopLocation();
    }

    /**
     * 释放定位，并从callbackList中移除此callback
     * @param locationCallback 定位结果回调
     */
    public synchronized void releaseLocation(ILocationCallback locationCallback){
        if (locationCallback != null) {
            callbackList.remove(locationCallback);
        }
        bdLocator.releaseLocation();
        gdLocator.releaseLocation();
    }

    /**
     * 回调接口
     *
     * @param locationOutterBean 定位结果
     */
    @Override
    public void callback(LocationOutterBean locationOutterBean) {
        Log.d(TAG, "callback isChecking=" + isChecking + ",isAutoSwitch=" + isAutoSwitch + ",locationOutterBean=" + locationOutterBean);
        checkLocationResult(locationOutterBean);
        // Iterating a copy lets a callback call stopLocation or releaseLocation, which remove from
        // callbackList, without disturbing the loop.
        List<ILocationCallback> newCallbacks = new ArrayList<>(this.callbackList);
        for (ILocationCallback callback : newCallbacks) {
            callback.callback(locationOutterBean);
        }
    }

    /**
     * 检测定位结果，决定自动切换和停止检测
     * @param locationOutterBean 定位结果
     */
    private synchronized void checkLocationResult(LocationOutterBean locationOutterBean) {
        // A result marked success but with no coordinate falls through to the timeout branches; if
        // it did not time out, nothing changes.
        if (locationOutterBean.isSuccess() && locationOutterBean.hasCoordinate()) { // 有坐标才叫定位成功
            int locateMode;
            if (locationOutterBean.isBDResult()) {
                // 百度定位成功
                locateMode = 0;
            } else if (locationOutterBean.isGDResult()) {
                // 高德定位成功
                locateMode = 1;
            } else {
                locateMode = -1;
            }

            if (locateMode != -1) {
                XiaopSharedPreferencesHelper.saveLastSuccessLocateMode(locateMode);
                if (isChecking) {
                    stopCheckMode();
                }
            }
        } else if (locationOutterBean.isBDResult() && locationOutterBean.isTimeout) {
            // 百度定位超时
            if (isAutoSwitch) {
                // Example: with auto-switch on, a Baidu timeout saves 1, so the next
                // requestLocation without a mode goes to AMap.
                XiaopSharedPreferencesHelper.saveLastSuccessLocateMode(1); // 切换高德模式
            }
            if (isChecking) {
                stopCheckMode();
            }
        } else if (locationOutterBean.isGDResult() && locationOutterBean.isTimeout) {
            // 高德定位超时
            if (isAutoSwitch) {
                XiaopSharedPreferencesHelper.saveLastSuccessLocateMode(0); // 切换百度模式
            }
            if (isChecking) {
                stopCheckMode();
            }
        }
    }

    /**
     * 停止模式检测，停止百度定位并释放gdLocator
     */
    private synchronized void stopCheckMode() {
        // Guarded so the locators are stopped only once, on the first call.
        if (isChecking) {
            isChecking = false;
            bdLocator.stopLocation();
            gdLocator.releaseLocation();
        }
    }

    public LocatorManager setAutoSwitch(boolean isAutoSwitch) {
        this.isAutoSwitch = isAutoSwitch;
        return this;
    }

    private final static class LocatorManagerWrapper{
        private static final LocatorManager instance = new LocatorManager();
    }
}
