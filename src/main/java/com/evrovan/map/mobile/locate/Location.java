/*
 * Builds a snapshot of one fix for locate clients by wrapping an android.location.Location. It
 * copies map-match results (current link, route index, projection index, link key, status), GPS
 * quality figures and candidate-link info from the internal location object. The public
 * constructors call the private full constructor and then copy the remaining fields. The unmatched
 * original fix is kept as a second Location built with the short constructor. Direction is worked
 * out when it is read: hasDir and getDir use an override stored at construction and otherwise fall
 * back to the Android bearing.
 */
package com.evrovan.map.mobile.locate;

import com.evrovan.map.mobile.location.putil;
import com.evrovan.map.mobile.locationnavidata.NaviLinkKey;

import java.util.ArrayList;

public class Location {	
  	public int mSrc;

	public static final int LOCTYPE_GPS = 1;
	public static final int LOCTYPE_NET = 2;    
    
	public static final int CONFIDENCE_LOW = 1;
	
	public static final int CONFIDENCE_MEDIUM = 2;
	
	public static final int CONFIDENCE_HIGH = 3;

    
    /**
     * Map-match status codes; the short constructor stores -1, which matches none of them.
     */
    public static final int MM_STATUS_ROUGH = 0;

    public static final int MM_STATUS_ABNORMAL = 1;

    public static final int MM_STATUS_MODIFY = 2;

    public static final int MM_STATUS_NOMM = 3;


	/**
	 * The wrapped fix; position, speed, accuracy, altitude and time getters all read straight from
	 * it.
	 */
	private final android.location.Location mLoc;
	
	private final int mConfidence;

	private final int mCurLinkUID;

	private final int mRouteIdx;
	
	private final int mCurPrjIndex;

	/**
	 * Link key flattened as {startX, startY, endX, endY}, or null when there is no key.
	 */
	private final int[] mCurLinkKey;

	/**
	 * Direction overrides, set only by the four-argument constructor; null means use the Android
	 * bearing instead.
	 */
	private Boolean mHasDir = null;

    private Float mDirValue = null;
    
    private double mHdop = 0;
    
    private double mPdop = 0;
    
    private int mFix = 0;
    
    private int mDelay = 0;
    
    private int mNos = 0;

    public String mRoadName;

    private boolean mYaw;

    private boolean mAlongLinkDirect;
    
    private int speedlimited;
    
    
    private int mNativeRouteIdxPoint;
    private double mNativeRouteIdxPointOffset;
    private final int mMapMatchStatus;
    private Location mOri;
    private boolean isInsert;
    private boolean mHasSensor;
    private long mElapseTime;
    private boolean mOpenSensor = false;

	
	/**
	 * Builds a bare fix with no map-match data: route index, link id, projection index and status
	 * are -1 and the key is null. It is used for mOri.
	 */
	private Location(android.location.Location loc, int confidence) {
		this.mHasSensor = true;
		this.mLoc = loc;
		mConfidence = parseConfidence(confidence);
        this.mAlongLinkDirect = false;
        this.mRouteIdx = -1;
        this.mCurLinkUID = -1;
        this.mCurPrjIndex = -1;
        this.mCurLinkKey = null;
        this.mMapMatchStatus = -1;

	}

    protected void setHasSensor(boolean hasSensor) {
        this.mHasSensor = hasSensor;
    }

    /**
     * Full constructor. Confidence is normalised, and the link key's four coordinates are copied
     * into a new array, so later changes to the NaviLinkKey fields do not reach this object.
     */
    private Location(android.location.Location loc, int confidence, int curLinkUID
			, int rideIdx, int curPrjIdx, NaviLinkKey cuLinkKey, int mapMatchStatus, boolean alongLinkDirect) {
		this.mHasSensor = true;
		this.mLoc = loc;
		mConfidence = parseConfidence(confidence);
        this.mMapMatchStatus = mapMatchStatus;
        this.mCurLinkUID = curLinkUID;
        this.mRouteIdx = rideIdx;
        this.mCurPrjIndex = curPrjIdx;
        this.mCurLinkKey = null != cuLinkKey ? new int[] {cuLinkKey.mStartX, cuLinkKey.mStartY, cuLinkKey.mEndX, cuLinkKey.mEndY}
        : null;
        this.mAlongLinkDirect = alongLinkDirect;
	}


	public Location(com.evrovan.map.mobile.location.Location loc) {
		this(loc.getFinalLocation(), loc.getConfidence(), loc.getCurLinkUID(),loc.getRouteIdx(), loc.getMMPrjIndex(), loc.getCurLinkKey(), loc.getMapMatchStatus(), loc.ismAlongLinkDirect());
		// The original fix uses only the short constructor, so its map-match fields are -1 and its
		// msInfo stays null.
		this.mOri = new Location(loc.getOriLocation(), loc.getConfidence());
        this.mHdop = loc.getHdop();
        this.mPdop = loc.getPDdop();
        this.mFix = loc.getFix();
        this.mDelay = loc.getDelay();
        this.mNos = loc.getNos();
        this.speedlimited = loc.getSpeedlimited();
        this.mRoadName = loc.mRoadName;
        this.mYaw = loc.mYaw;
        // The insert value is treated as a flag: only 1 counts as inserted, and any other value
        // counts as not inserted.
        this.isInsert = loc.getmInsert() == 1;
        this.mNativeRouteIdxPoint = loc.mNativeRouteIdxPoint;
        this.mNativeRouteIdxPointOffset = loc.mNativeRouteIdxPointOffset;
        this.mOpenSensor = loc.mOpenSensor;
		this.mSrc = loc.getSrc();
		this.mElapseTime = loc.getElapsedTime();
        msInfo = new MSInfo();
        msInfo.mOptLinks = new ArrayList<OptLinks>();
        msInfo.mMSHit = loc.mMSHit;
        // Candidates are added step by step: a size of 2 adds links 0 and 1, and a size of 3 or
        // more also adds link 2. A size of 0 or 1 leaves the list empty.
        if(loc.nOptLinkSize > 1){
            msInfo.mOptLinks.add(new OptLinks(loc.nOptLinkID0,loc.strNameOptLink0,loc.nLink0Dir));
            msInfo.mOptLinks.add(new OptLinks(loc.nOptLinkID1,loc.strNameOptLink1,loc.nLink1Dir));
            putil.LogUtil.log("MScase@loc.mOptLinks:Name0="+loc.strNameOptLink0+";Name1="+loc.strNameOptLink1);
        }
        if(loc.nOptLinkSize > 2){
            msInfo.mOptLinks.add(new OptLinks(loc.nOptLinkID2,loc.strNameOptLink2,loc.nLink2Dir));
        }

	}

    public Location(com.evrovan.map.mobile.location.Location loc, boolean hasDir, float dir
    ,boolean showTrack) {
        this(loc);
        // With showTrack, the given direction always overrides. Without it, the override is stored
        // only when the fix has no bearing; if the fix has a bearing, both fields stay null and
        // the Android bearing wins. Example: showTrack false and hasBearing true mean hasDir and
        // getDir read the Android values.
        this.mHasDir = showTrack ? Boolean.valueOf(hasDir) : (mLoc.hasBearing() ? null : Boolean.valueOf(hasDir));
        this.mDirValue = !showTrack ? (mLoc.hasBearing() ? null : Float.valueOf(dir)) : Float.valueOf(dir);
    }

	public String getmlocProvider() {
		return  mLoc.getProvider();
	}

	public int getType() {
		// Only the provider name "gps", compared case-insensitively, maps to GPS; every other
		// provider maps to network.
		return  "gps".equals(mLoc.getProvider().toLowerCase()) ? LOCTYPE_GPS : LOCTYPE_NET;
	}

	public double getX() {
		return mLoc.getLongitude();
	}

	public double getY() {
		return mLoc.getLatitude();
	}
	public float getSpeed() {
		return mLoc.getSpeed();
	}	
	public float getAccuracy() {
		return mLoc.getAccuracy();
	}

    public double getAltitude() {
        return mLoc.getAltitude();
    }
    public int getLinkUID() {
        return mCurLinkUID;
    }
    public boolean ismYaw() {
        return mYaw;
    }

	public int getNativeRouteIdxPoint() {
		return mNativeRouteIdxPoint;
	}

	public double getNativeRouteIdxPointOffset() {
		return mNativeRouteIdxPointOffset;
	}

    public String getmRoadName() {
        return mRoadName;
    }
    public boolean isOpenSensor() {
        return mOpenSensor;
    }

    public long getElapseTime() {
        return mElapseTime;
    }

    /**
     * On route whenever a route index other than -1 was supplied; the short constructor's -1 means
     * off route.
     */
    public boolean isOnRoute() {
        return mRouteIdx != -1;
    }

    public int getPrjIndex() {
        return mCurPrjIndex;
    }

    /**
     * Returns the stored array itself, so callers share it with this object.
     */
    public int[] getNaviLinkKey() {
        return mCurLinkKey;
    }

    public int getMapMatchStatus() {
        return mMapMatchStatus;
    }

	public boolean ismAlongLinkDirect() {
		return mAlongLinkDirect;
	}

	public boolean hasDir() {
        // With a sensor, the override decides, and without one the Android bearing flag decides.
        // Every constructor sets mHasSensor to true, so the second branch runs only after
        // setHasSensor(false). In that branch a speed of exactly 0 means no direction even when a
        // bearing exists.
        return mHasSensor ? (null != mHasDir ? mHasDir.booleanValue() : mLoc.hasBearing())
        : (mLoc.getSpeed() == 0 ? false : mLoc.hasBearing());
	}
	
	public float getDir() {
		// Uses the override first and otherwise the Android bearing; this can differ from what
		// hasDir reports.
		return  null != mDirValue ?  mDirValue.floatValue() : mLoc.getBearing();
	}

	public long getTime() {
		return mLoc.getTime();
	}
	
	public int getConfidence() {
		return mConfidence;
	}
	
	public Location getOriLocation() {
		return mOri;
	}
	private static int parseConfidence(int confidence) {
		// Only MEDIUM (2) and HIGH (3) pass through unchanged; any other value, such as 0 or 7,
		// becomes LOW (1).
		return (CONFIDENCE_HIGH == confidence || CONFIDENCE_MEDIUM == confidence) ? confidence : CONFIDENCE_LOW;
	}
	public double getHdop() {
		return mHdop;
	}
	public double getPdop() {
		return mPdop;
	}
	
	public int getFix() {
		return mFix;
	}
	
	public int getNos() {
		return mNos;
	}

	public int getSpeedlimited() {
		return speedlimited;
	}

	public boolean isInsert() {
		return isInsert;
	}

    /**
     * Filled only by the public constructors; it stays null on the original-fix object.
     */
    public MSInfo msInfo;
    /**
     * One candidate link: its id, name and direction, copied from the internal location.
     */
    public static class OptLinks {
        public int nLinkID;
        public String strName;
        public int dir;

        public OptLinks(int id,String Name,int direction) {
            nLinkID = id;
            strName = Name;
            dir = direction;
        }
    }
    /**
     * mMSHit is copied from the internal location; mOptLinks holds zero, two or three candidate
     * links.
     */
    public static class MSInfo {
        public int mMSHit = 0;
        public ArrayList<OptLinks> mOptLinks;

    }
}
