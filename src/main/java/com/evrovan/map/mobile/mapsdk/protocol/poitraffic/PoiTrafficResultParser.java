/*
 * Turns the JSON body of a POI traffic reply into a PoiTrafficQueryResult. parse reads the
 * optional map center, bounds and expiry from the "result" object. When both "section" and
 * "coords_group" exist, it hands them to buildTrafficInfos. That method decodes every coordinate
 * group once, then walks the sections in order, giving each its width ratios, its traffic segments
 * and a slice of every group's points. The slice bounds carry over from one section to the next in
 * local variables, so section order matters.
 */
package com.evrovan.map.mobile.mapsdk.protocol.poitraffic;

import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.geometry.PreparedLineString;
import com.evrovan.map.mobile.mapsdk.protocol.utils.PreparedLineFactory;
import com.evrovan.map.mobile.mapsdk.protocol.utils.PolylineDecoder;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * poi交通 Json数据解析
 */
public class PoiTrafficResultParser {

    public static PoiTrafficQueryResult parse(String jsonStr) throws JSONException {
        PoiTrafficQueryResult queryResult = null;
        // Empty input, or a body without "result", yields null rather than an empty result.
        if (StringUtils2.isEmpty(jsonStr)) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(jsonStr);
        if (jsonObj == null || (!jsonObj.has("result"))) {
            return null;
        }
        queryResult = new PoiTrafficQueryResult(0, "");

        JSONObject resultObj = jsonObj.optJSONObject("result");
        if (resultObj.has("center")) {
            String MapCenterStr = resultObj.optString("center");
            if (StringUtils2.isNotEmpty(MapCenterStr)) {
                // The center is written as "x,y"; a value without a comma is ignored and no center
                // is set.
                if (MapCenterStr.contains(",")) {
                    String[] centerArray = MapCenterStr.split(",");
                    float centerX = Float.valueOf(centerArray[0]);
                    float centerY = Float.valueOf(centerArray[1]);
                    queryResult.setMapCenter(new Coordinate(centerX, centerY));
                }
            }
        }

        if (resultObj.has("bounds")) {
            JSONObject boundsObj = resultObj.optJSONObject("bounds");
            // Each bound is read as a string and parsed as a float, in the order minx, miny, maxx,
            // maxy.
            queryResult.setBound(new Bound(Float.valueOf(boundsObj.optString("minx")),
                    Float.valueOf(boundsObj.optString("miny")),
                    Float.valueOf(boundsObj.optString("maxx")),
                    Float.valueOf(boundsObj.optString("maxy"))));
        }
        if (resultObj.has("expiredtime")) {
            queryResult.setExpiredTime(resultObj.getLong("expiredtime"));
        }

        if (resultObj.has("section")) {
            if (resultObj.has("coords_group")) {
                JSONArray sectionList = resultObj.optJSONArray("section");
                JSONArray coordsGroupList = resultObj.optJSONArray("coords_group");
                List<PoiTrafficInfo> trafficInfos = buildTrafficInfos(sectionList, coordsGroupList);
                queryResult.setPoiTrfficInfos(trafficInfos);
            }
        }

        return queryResult;
    }

    private static List<PoiTrafficInfo> buildTrafficInfos(JSONArray sectionList, JSONArray coordsGroupList) throws JSONException {
        // Null or empty section or coordinate-group arrays give null rather than an empty list.
        if (sectionList == null || coordsGroupList == null || (coordsGroupList.length() <= 0)) {
            return null;
        }
        if (sectionList.length() <= 0) {
            return null;
        }

        int coordsGroupSize = coordsGroupList.length();
        ArrayList<ArrayList<Coordinate>> pCoordinateArray = new ArrayList<ArrayList<Coordinate>>(coordsGroupSize);
        ArrayList<ArrayList<Integer>> levelsArray = new ArrayList<ArrayList<Integer>>(coordsGroupSize);
        ArrayList<String> showLevelArray = new ArrayList<String>(coordsGroupSize);
        // Each group holds three things: an encoded polyline, an encoded list of levels meant to
        // pair one-to-one with its points, and the show-level key under which its slice is stored.
        for (int i = 0; i < coordsGroupSize; i++) {
            JSONObject coordsGroupObj = coordsGroupList.getJSONObject(i);
            String sLevel = coordsGroupObj.optString("levels");
            String sCoords = coordsGroupObj.optString("coords");
            String showLevel = coordsGroupObj.optString("showl_evel");
            ArrayList<Coordinate> coordinatesList = PolylineDecoder.decodePolyline(sCoords, 0);
            ArrayList<Integer> levels = PolylineDecoder.decodeIntegerList(sLevel);
            pCoordinateArray.add(coordinatesList);
            levelsArray.add(levels);
            showLevelArray.add(showLevel);

        }

        // prevEndIndex holds the last traffic end of the latest section that had traffic, and
        // startIndex holds that section's first begin. Both live across sections, so a section
        // without traffic reuses the previous slice.
        int prevEndIndex = 0, startIndex = 0;

        int sectionArraySize = sectionList.length();


        List<PoiTrafficInfo> trafficInfosList = new ArrayList<PoiTrafficInfo>(sectionArraySize);
        for (int i = 0; i < sectionArraySize; i++) {
            JSONObject objTrafficSection = sectionList.getJSONObject(i);
            if (objTrafficSection == null) {
                continue;
            }
            PoiTrafficInfo poiTrafficInfo = new PoiTrafficInfo();
            int pathclass = objTrafficSection.optInt("pathclass");
            poiTrafficInfo.setPathLevel(pathclass);
            float baseLevelWidth = 0.0f;
            float[] levelsWidth = new float[19];
            if (objTrafficSection.has("width")) {
                JSONArray arrayLineWidth = objTrafficSection.getJSONArray("width");
                int baseLevel = arrayLineWidth.length();
                // The width array fills the top of a 19-slot table. With three entries, resetIndex
                // is 16 and entries 0, 1 and 2 are read under keys "17", "18" and "19". The last
                // entry is the base width, and it is read first because the loop runs backwards.
                int resetIndex = 19 - baseLevel;
                for (int ni = baseLevel - 1; ni >= 0; ni--) {
                    float currW = (float) (arrayLineWidth.getJSONObject(ni)
                            .getDouble(String.valueOf(ni + resetIndex + 1)));
                    if (ni == baseLevel - 1) {   // 最高层级宽度认为是baseWidth
                        baseLevelWidth = currW;
                    }
                    // Example: widths 4, 6 and 8 under keys "17", "18" and "19" give ratios 0.5,
                    // 0.75 and 1.0 in slots 16 to 18, and slots 0 to 15 then copy 0.5. An empty
                    // width array leaves the base width at 0 and every ratio at 0.
                    levelsWidth[ni + resetIndex] = currW / baseLevelWidth;
                    if (ni == 0) {
                        // 补齐地图中未归一化的层级
                        for (int i_lw = 0; i_lw < resetIndex; i_lw++) {
                            levelsWidth[i_lw] = levelsWidth[resetIndex];
                        }
                    }
                }
                poiTrafficInfo.setLineWidth(baseLevelWidth);
                poiTrafficInfo.setLevelsWidth(levelsWidth);
            } else {
                // 没有宽度信息的路段只保留基本信息
                trafficInfosList.add(poiTrafficInfo);
                continue;
            }
            if (objTrafficSection.has("traffic")) {
                JSONArray trafficArray = objTrafficSection.optJSONArray("traffic");
                int trafficSize = trafficArray.length();
                ArrayList<PoiTrafficInfo.TrafficSegment> listTraffic = new ArrayList<PoiTrafficInfo.TrafficSegment>(trafficSize);
                for (int m = 0; m < trafficSize; m++) {
                    JSONObject objTraffic = trafficArray.getJSONObject(m);
                    int trafficBegin = objTraffic.optInt("begin");
                    int trafficEnd = objTraffic.optInt("end");
                    int trafficvalue = objTraffic.optInt("trafficvalue");
                    PoiTrafficInfo.TrafficSegment segment = new PoiTrafficInfo.TrafficSegment();
                    segment.trafficValue = trafficvalue;
                    listTraffic.add(segment);

                    // Segment indices are made relative to the previous section's end. In the
                    // first section, with prevEndIndex 0, begin 0 and end 5 give a start of -1,
                    // clamped to 0, and an end of 4, plus 1 for the first section, so 5. In a
                    // later section after an end of 9, begin 9 and end 15 give start 0 and end 5.
                    segment.startIndex = trafficBegin - prevEndIndex - 1;
                    if (segment.startIndex < 0) {
                        segment.startIndex = 0;
                    }
                    segment.endIndex = trafficEnd - prevEndIndex - 1;
                    if (i == 0) {
                        segment.endIndex += 1;
                    }
                    if (m == 0) {
                        startIndex = trafficBegin;
                    }
                    if (m == trafficSize - 1) {
                        prevEndIndex = trafficEnd;
                    }
                }
                poiTrafficInfo.setTrafficInfoSegmentList(listTraffic);
            }


            // Groups that share a show-level key overwrite each other in this map, and the later
            // group wins.
            HashMap<String, PreparedLineString> lineStrings = new HashMap<String, PreparedLineString>(coordsGroupSize);
            for (int j = 0; j < coordsGroupSize; j++) {
                ArrayList<Coordinate> coordinatesList = pCoordinateArray.get(j);
                ArrayList<Integer> levels = levelsArray.get(j);
                String showLevel = showLevelArray.get(j);

                int levelSize = levels.size();
                int coordsSize = coordinatesList.size();
                // A group whose level and point counts differ, or whose slice bounds fall past its
                // last point, is left out of this section's map instead of failing the parse.
                if (levelSize != coordsSize) {
                    //数组长度不一致
                    continue;

                }

                if ((startIndex >= coordsSize) || (prevEndIndex >= coordsSize)) {
                    //判断索引数组是否越界
                    continue;
                }

                // The slice runs from startIndex through prevEndIndex inclusive, hence the +1 on
                // subList's exclusive end.
                PreparedLineString lineString = PreparedLineFactory.createPreparedLine(coordinatesList.subList(startIndex, prevEndIndex + 1),
                        levels.subList(startIndex, prevEndIndex + 1));//Return PreparedLineString
                lineStrings.put(showLevel, lineString);

            }

            poiTrafficInfo.setPrepareLineString(lineStrings);
            trafficInfosList.add(poiTrafficInfo);

        }
        pCoordinateArray.clear();
        levelsArray.clear();
        showLevelArray.clear();
        return trafficInfosList;
    }
}
