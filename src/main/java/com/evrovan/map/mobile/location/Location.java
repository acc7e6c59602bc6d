package com.evrovan.map.mobile.location;

import com.evrovan.map.mobile.locationnavidata.NaviLinkKey;

import java.util.ArrayList;
import java.util.List;

/**
 * One fix inside the location engine: the provider's raw fix (getOriLocation), the fix handed on
 * (getFinalLocation, the raw one unless map matching moved it) and what map matching found about
 * it. Coordinates in the android Location are SG map (Mercator) x in longitude, y in latitude.
 * The tokens name the requests the fix is for.
 */
public class Location implements Cloneable {
    public String mstrSensor;
    public String mRoadName;
    public boolean mYaw;
    public int mNativeRouteIdxPoint = -1;
    public double mNativeRouteIdxPointOffset;
    public boolean mOpenSensor;
    public int mMSHit;
    public int nOptLinkSize;
    public int nOptLinkID0, nOptLinkID1, nOptLinkID2;
    public String strNameOptLink0, strNameOptLink1, strNameOptLink2;
    public int nLink0Dir, nLink1Dir, nLink2Dir;

    private int provider;
    private int source;
    private final int type;
    private android.location.Location oriLocation;
    private android.location.Location modifyLocation;
    private final long elapsedTime;
    private int confidence = 1;
    private int mapMatchStatus = 3;
    private int mapMatchCode;
    private int curLinkUID = -1;
    private int routeIdx = -1;
    private int mmPrjIndex = -1;
    private NaviLinkKey curLinkKey;
    private boolean alongLinkDirect;
    private int bypassMM;
    private int insert;
    private long insertLocUnique;
    private double hdop, pdop, nos;
    private int fix, delay;
    private int speedLimited;
    private int wifiState = 1;
    private ArrayList<Integer> tokens = new ArrayList<Integer>();

    /**
     * A fix from provider (1 GPS, 2 network, 3 fused).
     */
    public Location(int provider, android.location.Location location) {
        this(provider, 0, location);
    }

    public Location(int provider, int type, android.location.Location location) {
        this.provider = provider;
        this.type = type;
        this.oriLocation = location;
        this.elapsedTime = android.os.SystemClock.elapsedRealtime();
    }

    public android.location.Location getLocation() {
        return getFinalLocation();
    }

    public android.location.Location getOriLocation() {
        return oriLocation;
    }

    public android.location.Location getFinalLocation() {
        return modifyLocation != null ? modifyLocation : oriLocation;
    }

    public android.location.Location getModifyLocation() {
        return modifyLocation;
    }

    public boolean hasModifyLoc() {
        return modifyLocation != null;
    }

    public void clearModifyLoc() {
        modifyLocation = null;
    }

    /**
     * The matched fix takes the raw fix's time.
     */
    public void setModifyGpsTimeToMloc() {
        if (modifyLocation != null && oriLocation != null) {
            modifyLocation.setTime(oriLocation.getTime());
        }
    }

    public void copyMMResult(Location other) {
        modifyLocation = other.modifyLocation == null ? null : new android.location.Location(other.modifyLocation);
        mapMatchStatus = other.mapMatchStatus;
        mapMatchCode = other.mapMatchCode;
        curLinkUID = other.curLinkUID;
        routeIdx = other.routeIdx;
        mmPrjIndex = other.mmPrjIndex;
        curLinkKey = other.curLinkKey;
        alongLinkDirect = other.alongLinkDirect;
        mRoadName = other.mRoadName;
        mYaw = other.mYaw;
    }

    /**
     * Matched onto a road (not rough, not abnormal, not unmatched).
     */
    public boolean isGoodMM() {
        return mapMatchStatus == 2;
    }

    public float getAdjustSpeed() {
        android.location.Location l = getFinalLocation();
        return l == null ? 0 : l.getSpeed();
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
    }

    public int getSrc() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    /**
     * Time of the fix (ms), as handed to map matching.
     */
    public void setTime(long time) {
        if (oriLocation != null) {
            oriLocation.setTime(time);
        }
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public int getMapMatchStatus() {
        return mapMatchStatus;
    }

    public void setMapMatchStatus(int status) {
        mapMatchStatus = status;
    }

    public void setmMapMatchCode(int code) {
        mapMatchCode = code;
    }

    public int getCurLinkUID() {
        return curLinkUID;
    }

    public int getRouteIdx() {
        return routeIdx;
    }

    public int getMMPrjIndex() {
        return mmPrjIndex;
    }

    public NaviLinkKey getCurLinkKey() {
        return curLinkKey;
    }

    public boolean ismAlongLinkDirect() {
        return alongLinkDirect;
    }

    public int getBypassMM() {
        return bypassMM;
    }

    public int getmInsert() {
        return insert;
    }

    public long getmInsertLocUnique() {
        return insertLocUnique;
    }

    public double getHdop() {
        return hdop;
    }

    public void setHdop(double hdop) {
        this.hdop = hdop;
    }

    public double getPDdop() {
        return pdop;
    }

    public void setPDdop(double pdop) {
        this.pdop = pdop;
    }

    public int getNos() {
        return (int) nos;
    }

    public void setNos(double nos) {
        this.nos = nos;
    }

    public int getFix() {
        return fix;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getSpeedlimited() {
        return speedLimited;
    }

    public int getWifiState() {
        return wifiState;
    }

    public void addToken(int token) {
        if (!tokens.contains(token)) {
            tokens.add(token);
        }
    }

    public void clearToken() {
        tokens.clear();
    }

    public List<Integer> getTokens() {
        return tokens;
    }

    @Override
    public Location clone() {
        try {
            Location l = (Location) super.clone();
            l.oriLocation = oriLocation == null ? null : new android.location.Location(oriLocation);
            l.modifyLocation = modifyLocation == null ? null : new android.location.Location(modifyLocation);
            l.tokens = new ArrayList<Integer>(tokens);
            return l;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String dumpRawGPS() {
        android.location.Location l = oriLocation;
        return l == null ? "null" : String.format(java.util.Locale.US, "%d,%.1f,%.1f,%.1f,%.1f,%.1f,%d",
                provider, l.getLongitude(), l.getLatitude(), l.getAccuracy(), l.getSpeed(), l.getBearing(), l.getTime());
    }

    public String dumpAllGPS() {
        return dumpRawGPS() + "|" + confidence + "|" + source + "|" + tokens;
    }

    public String dumpMMUpdate() {
        return dumpRawGPS() + "|mm=" + mapMatchStatus + "," + mapMatchCode;
    }

    public String dumpMMReport() {
        android.location.Location l = getFinalLocation();
        return (l == null ? "null" : l.getLongitude() + "," + l.getLatitude()) + "|mm=" + mapMatchStatus + "," + curLinkUID
                + "," + routeIdx + "," + mmPrjIndex;
    }
}
