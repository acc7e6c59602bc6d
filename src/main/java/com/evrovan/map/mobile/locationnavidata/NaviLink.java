package com.evrovan.map.mobile.locationnavidata;

import java.util.List;

/**
 * A road link with its shape points.
 */
public class NaviLink {
    public int mDirect;
    public int mLinkID;
    public int mPointNum;
    public int mLength;
    public List<NaviRouteJunction> mShp;
}
