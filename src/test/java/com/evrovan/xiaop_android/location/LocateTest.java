package com.evrovan.xiaop_android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Locate: LocatorManager locates with the Baidu SDK stand-in (and the AMap one), which
 * reads the device's fix from the framework's LocationManager; without location permission the
 * result is a failure, not a position.
 */
@RunWith(RobolectricTestRunner.class)
public class LocateTest {

    private static LocationOutterBean locate(int mode) {
        LocationOutterBean[] result = new LocationOutterBean[1];
        ILocationCallback callback = bean -> result[0] = bean;
        LocatorManager.getInstance().requestLocation(mode, callback, 5000);
        AppTesting.await("location result", () -> result[0] != null);
        LocatorManager.getInstance().stopLocation(callback);
        return result[0];
    }

    @Test
    public void locatesFromTheDeviceFixWithEitherSdk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9925);
        fix.setLongitude(116.3265);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationOutterBean baidu = locate(0);
        assertTrue(baidu.isSuccess() && baidu.isBDResult() && baidu.hasCoordinate());
        assertEquals(39.9925, baidu.data.loc.latitude, 1e-9);
        assertEquals(116.3265, baidu.data.loc.longitude, 1e-9);

        LocationOutterBean amap = locate(1);
        assertTrue(amap.isSuccess() && amap.isGDResult());
        assertEquals(116.3265, amap.data.loc.longitude, 1e-9);
    }

    @Test
    public void withoutPermissionThereIsNoPosition() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationOutterBean result = locate(0);
        assertFalse(result.isSuccess());
        assertEquals(167, result.stateCode);
    }
}
