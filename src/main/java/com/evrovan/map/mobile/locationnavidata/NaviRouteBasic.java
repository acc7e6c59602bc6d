package com.evrovan.map.mobile.locationnavidata;

import java.util.List;

/**
 * The route map matching follows: points, links and the keys of its first and last link.
 */
public class NaviRouteBasic {
    public String mRouteID;
    public String mDataVersion;
    public List<NaviRouteJunction> mPoints;
    public List<NaviRouteLink> mLinks;
    public int mTimeCost;
    public int mDistance;
    public NaviLinkKey mFirstLinkKey;
    public NaviLinkKey mLastLinkKey;
    public boolean mIsFirstBothWay;
    public NaviLink mFullInitLinkInfo;
    public NaviRouteLink mFullInitRouteLink;
}
