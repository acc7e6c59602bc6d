package com.evrovan.map.mobile.location;

import com.evrovan.map.mobile.locationnavidata.NaviData;

/**
 * Sits between the providers and the dispatcher and sends fixes through map matching.
 */
public interface IMapMatchInterceptor extends putil.IHitCounter {
    void provided(Location location);

    void setNaviRoute(NaviData naviData, boolean isMMOrg);

    void setUserSelLink(int userSelLink);

    void setMSAlwaysOn(boolean alwaysOn);

    void setLowCpu(boolean lowCpu);

    void setHighAccuracy(boolean highAccuracy);

    void destroy();
}
