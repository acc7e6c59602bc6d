/* Stand-in for the AMap (Gaode) location SDK (vendor jar/.so, not on Maven Central): called members only. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
