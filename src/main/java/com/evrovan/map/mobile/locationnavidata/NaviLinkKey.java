package com.evrovan.map.mobile.locationnavidata;

/**
 * Key of a route link: its start and end point in SG map coordinates.
 */
public class NaviLinkKey {
    public int mStartX;
    public int mStartY;
    public int mEndX;
    public int mEndY;
}
