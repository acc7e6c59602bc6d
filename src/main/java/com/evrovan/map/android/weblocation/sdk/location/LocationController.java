/*
 * Lazily creates one shared controller that owns the location manager and forwards key, extra and
 * teardown calls to it. Construction reads the key from MapConfig and initializes the manager,
 * swallowing any exception so the instance still exists. The manager sits in a static field set
 * only by the constructor, so getInstance must run before the static getCurrentLocationInfo, which
 * otherwise returns null.
 */
package com.evrovan.map.android.weblocation.sdk.location;

import android.content.Context;

import com.evrovan.map.android.weblocation.sdk.config.MapConfig;
import com.evrovan.map.android.weblocation.sdk.utils.SysUtils;
import com.evrovan.map.loc.SGLocation;

public class LocationController {

    private static volatile LocationController sInstance;
    private static LocationManager mLocationMgr;
    private Context mContext;

    private LocationController() {
        mContext = SysUtils.getContext();
        mLocationMgr = LocationManager.getInstance(mContext);
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LocationController getInstance() {
        if (sInstance == null) {
            synchronized (LocationController.class) {
                if (sInstance == null) {
                    sInstance = new LocationController();
                }
            }
        }
        return sInstance;
    }

    private void init() {
        MapConfig config = MapConfig.getConfig();

        String key = config.getSgLocInfo().getKey();
        if (mLocationMgr != null) {
            mLocationMgr.init(key);
        }
    }

    public void setKey(String key) {
        if (mLocationMgr != null) {
            mLocationMgr.init(key);
        }
    }

    /**
     * 阻塞方式获取搜狗地位信息(线程安全)
     *
     * @return
     */
    public synchronized static SGLocation getCurrentLocationInfo() {
        // Static synchronized, so locate calls are serialized on the class monitor, the same lock
        // used while the instance is created.
        return mLocationMgr == null ? null : mLocationMgr.syncLocate();
    }

    public void setExtra(String extra) {
        if (mLocationMgr != null) {
            mLocationMgr.setExtra(extra);
        }
    }

    public void destroy() {
        if (mLocationMgr != null) {
            mLocationMgr.destroy();
        }
    }

}
