package com.evrovan.xiaop_android.utilities;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location switch state.
 */
public final class GpsUtil {

    private GpsUtil() {
    }

    /** Whether location (GPS or network) is switched on. */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
