/*
 * Null-safe checks on a PoiQueryResult. Each checker returns false as soon as any link in its
 * getter chain is null or empty, so a null result gives false everywhere.
 */
package com.evrovan.map.android.maps.search.poi;

import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryResult;

/**
 * 检查搜索POI结果是否存在结果
 *
 */
public class PoiResultChecker {

    public static boolean hasAnyResult(PoiQueryResult result){
        // This is true if any one of the four kinds of content is present, checked in this order
        // with short-circuiting.
        return hasPoiResults(result) || hasLines(result) || hasThroughInfo(result) || hasRecommendResults(result);
    }

    public static boolean hasPoiResults(PoiQueryResult result){
        // The POI data list must be non-empty and the reported result count must be positive. A
        // non-empty list with a count of 0 still counts as no results.
        if(result == null
                || result.getPoiResults() == null
                || result.getPoiResults().getPoiDatas() == null
                || result.getPoiResults().getPoiDatas().size() <= 0
                || result.getPoiResults().getResultCnt() <= 0){
            return false;
        }

        return true;
    }

    public static boolean hasRecommendResults(PoiQueryResult result){
        if(result == null
                || result.getRecommendResults() == null
                || result.getRecommendResults().size() <= 0){
            return false;
        }

        return true;
    }

    public static boolean hasLines(PoiQueryResult result){
        if(result == null
                || result.getLines() == null
                || result.getLines().size() <= 0){
            return false;
        }

        return true;
    }

    public static boolean hasThroughInfo(PoiQueryResult result){
        // Through info counts only when its type is set, even if the object itself exists.
        if(result == null
                || result.getPoiResults() == null
                || result.getPoiResults().getThroughInfo() == null
                || result.getPoiResults().getThroughInfo().getType() == null){
            return false;
        }

        return true;
    }

}
