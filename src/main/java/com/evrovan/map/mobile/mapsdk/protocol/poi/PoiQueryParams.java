package com.evrovan.map.mobile.mapsdk.protocol.poi;

import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.Coordinate;
import com.evrovan.map.mobile.mapsdk.data.SearchBound;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.UrlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POI search request. It goes out as a GET query string on the search URL:
 * what=keyword:&lt;kw&gt; (or id:, classid:), range=city:&lt;name&gt; | bound:minx,miny,maxx,maxy |
 * center:x,y:&lt;radius&gt;:&lt;0|1&gt; | id:&lt;name&gt;:&lt;radius&gt;:&lt;0|1&gt;, pageinfo=&lt;page&gt;:&lt;size&gt;,
 * level, and the optional position, sort and flags. PoiResultParser reads the same form back.
 */
public class PoiQueryParams extends AbstractQueryParams {
    private static final long serialVersionUID = 1L;

    private String searchKeyword;
    private String searchId;
    private PoiResults.Classification classification;
    private String range;
    private Coordinate center;
    private int pageNum = 1;
    private int pageSize = 10;
    private int level = 15;
    private boolean fowllowSearch;
    private boolean choicely;
    private Coordinate curPosition;
    private SearchBound mapBound;
    private boolean searchAllCategory = true;
    private int lastSearchType = -1;
    private boolean getArroundEntrance;
    private boolean isLoadMore;
    private boolean mapSelectPoi;
    private PoiResults.Sort sort;
    private PoiResults.DistanceSort mDistanceSort;
    private boolean mMapCategorySelect;
    private String mCategoryWhat;

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * Search for one POI by id; keyword is its name.
     */
    public void setSearchId(String id, String keyword) {
        this.searchId = id;
        this.searchKeyword = keyword;
    }

    public void setClassification(PoiResults.Classification classification) {
        this.classification = classification;
    }

    public void setRange(String city) {
        range = "city:" + city;
        center = null;
    }

    public void setRange(Bound bound) {
        range = "bound:" + bound.getMinX() + "," + bound.getMinY() + "," + bound.getMaxX() + "," + bound.getMaxY();
        center = bound.getCenter();
    }

    /**
     * Around a point: radius in metres; strict keeps results inside the radius.
     */
    public void setRange(Coordinate center, int radius, boolean strict) {
        range = "center:" + center.getX() + "," + center.getY() + ":" + radius + ":" + (strict ? 1 : 0);
        this.center = center;
    }

    public void setRange(Coordinate center, Integer radius, boolean strict) {
        setRange(center, radius.intValue(), strict);
    }

    /**
     * Around the POI with this name.
     */
    public void setRange(String name, Integer radius, boolean strict) {
        range = "id:" + name + ":" + radius + ":" + (strict ? 1 : 0);
        center = null;
    }

    /**
     * The point the search is around (bound centre or given centre); null for a city search.
     */
    public Coordinate getCenter() {
        return center;
    }

    public void setPageInfo(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFowllowSearch(boolean fowllowSearch) {
        this.fowllowSearch = fowllowSearch;
    }

    public void setChoicely(boolean choicely) {
        this.choicely = choicely;
    }

    public void setCurPosition(Coordinate curPosition) {
        this.curPosition = curPosition;
    }

    public void setMapBound(SearchBound mapBound) {
        this.mapBound = mapBound;
    }

    public void setSearchAllCategory(boolean all) {
        this.searchAllCategory = all;
    }

    public void setLastSearchType(int type) {
        this.lastSearchType = type;
    }

    /**
     * -1 first search, 0 online, 1 offline.
     */
    public int getLastSearchType() {
        return lastSearchType;
    }

    public void setGetArroundEntrance(boolean get) {
        this.getArroundEntrance = get;
    }

    public void setIsLoadMore(boolean loadMore) {
        this.isLoadMore = loadMore;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setMapSelectPoi(boolean mapSelectPoi) {
        this.mapSelectPoi = mapSelectPoi;
    }

    public void setSort(PoiResults.Sort sort) {
        this.sort = sort;
    }

    public void setmDistanceSort(PoiResults.DistanceSort distanceSort) {
        this.mDistanceSort = distanceSort;
    }

    public boolean ismMapCategorySelect() {
        return mMapCategorySelect;
    }

    public String getmCategoryWhat() {
        return mCategoryWhat;
    }

    /**
     * Searches go out as GET; the form POST is not used by this client.
     */
    public boolean isOnLinePostRequest() {
        return false;
    }

    private String what() {
        if (StringUtils2.isNotEmpty(searchId)) {
            return "id:" + searchId;
        }
        if (classification != null && StringUtils2.isNotEmpty(classification.getQueryType()) && StringUtils2.isEmpty(searchKeyword)) {
            return "classid:" + classification.getQueryType();
        }
        return "keyword:" + (searchKeyword == null ? "" : searchKeyword);
    }

    /**
     * The request's parameters, in order (values not yet URL-encoded).
     */
    public Map<String, String> getQueryParamsMap() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("what", what());
        if (range != null) {
            m.put("range", range);
        }
        m.put("pageinfo", pageNum + ":" + pageSize);
        m.put("level", String.valueOf(level));
        if (curPosition != null) {
            m.put("curpos", curPosition.getX() + "," + curPosition.getY());
        }
        if (mapBound != null && mapBound.getBound() != null) {
            m.put("mapbound", mapBound.toString());
        }
        if (sort != null) {
            m.put("sort", String.valueOf(sort.getQueryType()));
        }
        if (mDistanceSort != null) {
            m.put("distancesort", String.valueOf(mDistanceSort.getQueryType()));
        }
        m.put("allcategory", searchAllCategory ? "1" : "0");
        m.put("entrance", getArroundEntrance ? "1" : "0");
        m.put("loadmore", isLoadMore ? "1" : "0");
        m.put("mapselect", mapSelectPoi ? "1" : "0");
        m.put("follow", fowllowSearch ? "1" : "0");
        m.put("choicely", choicely ? "1" : "0");
        String key = getApiKey();
        if (StringUtils2.isNotEmpty(key)) {
            m.put("clientid", key);
        }
        return m;
    }

    @Override
    protected String getQueryParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : getQueryParamsMap().entrySet()) {
            // ':' and ',' separate the parts of a value and stay as they are
            sb.append('&').append(e.getKey()).append('=').append(UrlUtils.encode(e.getValue()).replace("%3A", ":").replace("%2C", ","));
        }
        return sb.toString();
    }

    @Override
    public PoiQueryParams clone() {
        return (PoiQueryParams) super.clone();
    }
}
