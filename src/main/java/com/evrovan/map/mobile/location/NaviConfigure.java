package com.evrovan.map.mobile.location;

/**
 * Settings the native map matcher is created with.
 */
public class NaviConfigure {
    public boolean mIsDebug;
    public String mCachePath;
    public LogImpListener mLogImgListener;
    public boolean mHighAccuracy;
    public boolean mLowCpu;
    /** 1 driving, 3 walking. */
    public int mNavType = 1;
}
