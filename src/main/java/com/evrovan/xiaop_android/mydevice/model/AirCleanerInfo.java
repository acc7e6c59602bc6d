/*
 * Holds an air cleaner's state, either parsed from JSON or copied field by field from a device
 * message entry.
 */
package com.evrovan.xiaop_android.mydevice.model;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_MY_DEVICE;

public class AirCleanerInfo {
    public int speed;
    public float hyperTime;
    public float hyperPercent;
    public float v5CellTime;
    public float v5CellPercent;
    public float preMaxTime;
    public float preMaxPercent;
    public int airVol;
    public long ts;

    /**
     * Returns defVal when Gson throws or returns null, which Gson does for a null or empty string.
     * Otherwise it returns the newly parsed object.
     */
    public static AirCleanerInfo getAirCleanerInfo(String contentStr, AirCleanerInfo defVal) {
        try {
            AirCleanerInfo airCleanerInfo = new Gson().fromJson(contentStr, AirCleanerInfo.class);
            if (airCleanerInfo != null) {
                defVal = airCleanerInfo;
            }
        } catch (Exception e) {
            //ignore
        }
        return defVal;
    }

    /**
     * A null info leaves every field as it was. The method returns this, so a copy can be chained
     * onto a new instance.
     */
    public AirCleanerInfo copy(XMT_SYS_MY_DEVICE.DeviceInfo info) {
        if (info != null) {
            speed = info.SPEED;
            hyperTime = info.HYPER;
            hyperPercent = info.HYPERPRE;
            v5CellTime = info.V5CELL;
            v5CellPercent = info.V5CELLPRE;
            preMaxTime = info.PREMAX;
            preMaxPercent = info.PREMAXPRE;
            airVol = info.AIRVOL;
            ts = info.DEVICEDATE;
        }

        return this;
    }
}
