/*
 * Builds PoiQueryParams for a keyword search. The search range is the converted map bound when
 * there is one, otherwise the city name. Page number and level get floor defaults, and the
 * device's current location is attached when a fix exists.
 */
package com.evrovan.map.android.maps.search.poi;

import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.android.maps.api.SGBound;
import com.evrovan.map.android.maps.location.LocationController;
import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.location.LocationInfo;
import com.evrovan.map.mobile.mapsdk.data.SearchBound;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryParams;

/**
 * 地点查询参数Builder
 */
public class PoiQueryParamsBuilder {

    public static PoiQueryParams buildParams(SGBound bound, String city,
            String keyword, int pageNum, int maxPoiCount, int level, boolean fowllowSearch, boolean choicely) {
        PoiQueryParams param = new PoiQueryParams();
        // A non-null rect takes priority. The city is used as the range only when the bound
        // converts to null.
        Bound rect = ModelConverter.toBound(bound);
        if(rect != null) {
            applyBound(rect, param);
        }else {
            param.setRange(city);
        }

        param.setSearchKeyword(keyword);
        // Page numbers below 1 are raised to 1, so 0 or -3 both request page 1.
        final int pn = pageNum < 1 ? 1 : pageNum;
        //default page size:10
        param.setPageInfo(pn, 10);
        // A level of zero or below becomes 15.
        int l = level <= 0 ? 15 : level;
        param.setLevel(l);
        param.setFowllowSearch(fowllowSearch);
        param.setChoicely(choicely);

        // This stays null when no location is known, so the params then carry a null current
        // position.
        Coordinate coordinate = null;
        LocationInfo info = LocationController.getCurrentLocation();
        if(info != null && info.getLocation() != null){
            // The engine coordinate is copied into the geometry coordinate type. X and y are
            // narrowed to float and z is forced to 0.
            com.evrovan.map.mobile.engine.core.Coordinate curLoc = info.getLocation();
            coordinate = new Coordinate();
            coordinate.setX((float)curLoc.getX());
            coordinate.setY((float)curLoc.getY());
            coordinate.setZ(0);
        }

        // The map bound is built from rect even when rect is null because the city path was taken.
        SearchBound searchBound = new SearchBound(rect);
        param.setCurPosition(coordinate);
        param.setMapBound(searchBound);
        return param;
    }

    private static void applyBound(Bound rect, PoiQueryParams param) {
        param.setRange(rect);
    }
}
