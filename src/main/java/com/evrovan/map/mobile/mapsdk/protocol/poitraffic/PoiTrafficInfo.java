/*
 * Holds the drawable traffic data for one road section: its path level, base line width, per-level
 * width ratios, traffic segments and line geometry keyed by show level. PoiTrafficResultParser
 * fills it through the setters. The nested TrafficSegment marks which slice of the section's
 * points carries a given traffic value.
 */
package com.evrovan.map.mobile.mapsdk.protocol.poitraffic;

import com.evrovan.map.mobile.geometry.PreparedLineString;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractBaseObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 构成交通图的Poi信息LineString
 */

public final class PoiTrafficInfo extends AbstractBaseObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private int mPathLevel;
    private float mLineWidth;
    /**
     * Nineteen ratios, one per level, each being that level's width divided by mLineWidth, so the
     * highest level holds 1.0.
     */
    private float[] mLevelsWidthRate;
    private List<TrafficSegment> mTrafficInfoSegmentList;
    private HashMap<String, PreparedLineString> mLineStrings;

    public PoiTrafficInfo clone() {
        PoiTrafficInfo obj = null;
        try {
            obj = (PoiTrafficInfo) super.clone();
        } catch (CloneNotSupportedException ex) {
            // If cloning is refused, the same instance is returned instead of a copy.
            obj = this;
        }
        return obj;
    }

    public void setPathLevel(int pathLevel) {
        mPathLevel = pathLevel;
    }

    public int getPathLevel() {
        return mPathLevel;
    }

    public void setLevelsWidth(float[] levels) {
        mLevelsWidthRate = levels;
    }

    public float[] getLevelsWidthRate() {
        return mLevelsWidthRate;
    }

    public void setTrafficInfoSegmentList(List<TrafficSegment> trafficInfoSegmentList) {
        this.mTrafficInfoSegmentList = trafficInfoSegmentList;
    }

    public List<TrafficSegment> getTrafficInfoSegmentList() {
        return mTrafficInfoSegmentList;
    }

    public void setPrepareLineString(HashMap<String, PreparedLineString> lines) {
        mLineStrings = lines;
    }

    public HashMap<String, PreparedLineString> getLineStrings() {
        return mLineStrings;
    }

    public void setLineWidth(float width) {
        this.mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /**
     * startIndex and endIndex count from the start of the section's own point slice, not from the
     * start of the whole coordinate group.
     */
    public static class TrafficSegment implements Serializable {
        public int trafficValue;
        public int startIndex;
        public int endIndex;
    }

}
