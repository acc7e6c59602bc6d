package com.evrovan.map.android.weblocation.sdk.location;

import android.content.Context;

import com.evrovan.map.loc.LocHelper;
import com.evrovan.map.loc.SGLocation;

/**
 * The web-location SDK's locator: the map SDK's network locator (LocHelper) started with the
 * context and key.
 */
public class LocationManager {
    private static LocationManager instance;

    private final Context context;

    private LocationManager(Context context) {
        this.context = context;
    }

    public static synchronized LocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager(context);
        }
        return instance;
    }

    public void init(String key) {
        LocHelper.setKey(key);
        if (context != null) {
            LocHelper.setLocateContext(context);
        }
    }

    /**
     * One network fix, waited for.
     */
    public SGLocation syncLocate() {
        return LocHelper.syncLocate();
    }

    public void setExtra(String extra) {
        LocHelper.setExtra(extra);
    }

    public void destroy() {
        LocHelper.clearLocateContext();
    }
}
