/*
 * Static helpers for map geometry. Converts WGS84 longitude and latitude to and from map
 * coordinates through CoordinateConverter's Mercator functions, and computes the straight-line
 * distance between two points. Also decodes an encoded point string, plus an optional level
 * string, into an SGLineString.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.mobile.utils.CoordinateConverter;
import com.evrovan.map.mapview.MapViewHelper;
import com.evrovan.map.mobile.mapsdk.protocol.utils.PolylineDecoder;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK扩展方法类
 */
public class SGUtil {

     /**
     * WGS84经纬度坐标 转 竖版地图坐标
     * @param longitude 点经度
     * @param latitude  点纬度
     */
    public static SGCoordinate WGS84_to_SG(double longitude, double latitude){
        // The converter returns a two-element array, x first, then y; longitude is passed before
        // latitude.
        final double[] doubles = CoordinateConverter.lonLatToMercator(longitude, latitude);
        return new SGCoordinate(doubles[0], doubles[1]);
    }

    /**
     * 竖版地图坐标 转  WGS84经纬度坐标
     * @param mapX x坐标
     * @param mapY y坐标
     */
    public static SGCoordinate SG_to_WGS84(double mapX, double mapY) {
        // Longitude becomes the x and latitude the y of the returned SGCoordinate.
        final double[] points = CoordinateConverter.mercatorToLonLat(mapX, mapY);
        return new SGCoordinate(points[0], points[1]);
    }

    /**
     * 计算两点间的直线距离
     *
     * @param startX x1
     * @param StartY y1
     * @param EndX   x2
     * @param EndY   y2
     * @return 两点直线距离
     */
    public static double getDistance(double startX, double StartY, double EndX, double EndY) {
        // Delegated to MapViewHelper; the four values are taken in the same order as given.
        return MapViewHelper.computeLinearValue(startX, StartY, EndX, EndY);
    }

    /**
     * @param mapPoints
     * @param levels points等级数组
     */
    public static SGLineString getLineString(String mapPoints, String levels) {
        // Stays null when StringUtils2 finds mapPoints empty, and levels are then ignored.
        SGLineString lineString = null;
        if (!StringUtils2.isEmpty(mapPoints)){
            List<SGCoordinate> points = new ArrayList<SGCoordinate>();
            float[] coords = PolylineDecoder.decodeFloatArray(mapPoints);

            // Decoded floats are interleaved x,y pairs, so [x0, y0, x1, y1] yields two points in
            // order.
            for (int i = 0; i < coords.length; i += 2) {
                points.add(new SGCoordinate(coords[i], coords[i + 1]));
            }
            lineString = new SGLineString(points);

            // Levels are attached only when the level string is non-empty; otherwise setLevels is
            // never called.
            if (StringUtils2.isNotEmpty(levels)){
                ArrayList<Integer> levelsList = new ArrayList<Integer>();
                int[] levelValues = PolylineDecoder.decodeIntArray(levels);
                // Boxes each decoded int into the list, keeping the decoded order.
                for (int i = 0; i < levelValues.length; i++) {
                    levelsList.add(levelValues[i]);
                }
                lineString.setLevels(levelsList);
            }
        }

        return lineString;
    }

}
