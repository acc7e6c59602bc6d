/*
 * Builds PreparedLineString objects either from a coordinate list plus a level list, or from two
 * encoded strings decoded by PolylineDecoder. Missing coordinates give null, and missing levels
 * give a line whose levels are null.
 */
package com.evrovan.map.mobile.mapsdk.protocol.utils;

import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.geometry.LineString;
import com.evrovan.map.mobile.geometry.PreparedLineString;

import java.util.List;

/**
 * 预编译线对象工厂类.
 */
public class PreparedLineFactory {

    /**
     * 根据坐标和级别生成预编译线.
     * @param geo 线的坐标.
     * @param levels 各点的级别.
     * @return 预编译线对象，坐标为null时返回null.
     */
    public static PreparedLineString createPreparedLine(List<Coordinate> geo, List<Integer> levels) {
        PreparedLineString preparedLineString = null;
        if (geo != null) {
            // clampToIntArray turns negative levels into zero; a null or empty list leaves the
            // levels null.
            if (levels != null && levels.size() > 0) {
                preparedLineString = new PreparedLineString(LineString.createFromList(geo), PolylineDecoder.clampToIntArray(levels));
            } else {
                preparedLineString = new PreparedLineString(LineString.createFromList(geo), null);
            }
        }
        return preparedLineString;
    }

    /**
     * 根据编码后的坐标串和级别串生成预编译线.
     * @param line 编码后的坐标串.
     * @param lodStr 编码后的级别串.
     * @return 预编译线对象，坐标串为空时返回null.
     */
    public static PreparedLineString createPreparedLineFromStrings(String line, String lodStr) {
        PreparedLineString preparedLineString = null;
        if (!StringUtils2.isEmpty(line)) {
            // Points come from decodeCoordinates. Levels, when present, map each character to its
            // code minus 64 without clamping, so '?' gives -1.
            if (StringUtils2.isEmpty(lodStr)) {
                preparedLineString = new PreparedLineString(LineString.createFromList(PolylineDecoder.decodeCoordinates(line)), null);
            } else {
                preparedLineString = new PreparedLineString(LineString.createFromList(PolylineDecoder.decodeCoordinates(line)), PolylineDecoder.decodeIntArray(lodStr));
            }
        }
        return preparedLineString;
    }
}
